/*
 * Shows the filtered entries as cards, each with the Arabic text, the translation and the source.
 * Colours follow the system dark setting, because the app theme itself stays light.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garvalio.data.WisdomRepository
import com.garvalio.ui.components.GarvalioScaffold
import com.garvalio.ui.theme.GarvalioPrimary

/**
 * Lists the entries of one category (all of them when the category is empty) under the route's
 * title, or "Dua" when that is empty.
 */
@Composable
fun DuaScreen(navController: NavController, title: String, category: String) {
    // isSystemInDarkTheme is read on each composition, so switching the system setting recolours
    // the cards.
    val isDark = isSystemInDarkTheme()
    val cardBgColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)

    // Keyed on category, so the filter runs again only when the route gives a different category.
    // For example, "Prayer" gives ids 6 and 7, and an empty category gives all ten entries.
    val duas = remember(category) {
        WisdomRepository.wisdomList.filter { category.isEmpty() || it.category == category }
    }

    GarvalioScaffold(
        title = title.ifEmpty { "Dua" },
        onBackClick = { navController.popBackStack() }
    ) { _ ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Entries are keyed by id, so ids in WisdomRepository must not repeat.
            items(items = duas, key = { it.id }) { dua ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = cardBgColor)
                ) {
                    // The text fields are drawn in a fixed order, Arabic, translation, then
                    // source, spaced 6dp apart.
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(dua.arabicText, color = titleColor, style = MaterialTheme.typography.titleLarge)
                        Text(dua.translation, color = subtitleColor, style = MaterialTheme.typography.bodyMedium)
                        Text(dua.source, color = GarvalioPrimary, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold))
                    }
                }
            }
        }
    }
}
