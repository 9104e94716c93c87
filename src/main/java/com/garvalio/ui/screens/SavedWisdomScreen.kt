/*
 * Shows the entries from WisdomRepository.wisdomList whose IDs are stored as saved in
 * AppPreferencesManager. Card and text colors follow the system dark setting. The stored ID set is
 * held in a MutableState that is passed to every card through SavedWisdomItemContent. When that
 * set is replaced, the filtered list is rebuilt. The screen then shows either an empty message or
 * the remaining cards.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garvalio.data.WisdomRepository
import com.garvalio.ui.components.GarvalioScaffold
import com.garvalio.util.AppPreferencesManager

@Composable
fun SavedWisdomScreen(navController: NavController) {
    val context = LocalContext.current
    val isDark = isSystemInDarkTheme()
    // Remembered so that recompositions reuse one manager built from the first context, rather
    // than creating a new one on each pass.
    val prefsManager = remember { AppPreferencesManager(context) }

    val cardBgColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)

    // Saved IDs held as state so the list refreshes after an item is toggled
    val savedIds = remember { mutableStateOf(prefsManager.getSavedWisdomIds()) }
    // Reading through the delegate makes this composable observe the state, so a newly assigned
    // set triggers recomposition and a new filter key.
    val savedIdsState by savedIds

    // Refiltered only when the ID set changes. Matching is by string form, so an entry with id 7
    // matches a stored "7". Order follows wisdomList, not the order in which items were saved.
    val savedItems = remember(savedIdsState) {
        WisdomRepository.wisdomList.filter { it.id.toString() in savedIdsState }
    }

    GarvalioScaffold(
        title = "Saved Collection",
        onBackClick = { navController.popBackStack() }
    ) { _ ->
        if (savedItems.isEmpty()) {
            // Shown when no stored ID matches any repository entry, including when the stored set
            // is empty.
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "No saved items yet.",
                    color = subtitleColor,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keying by id keeps each card's state with its own item when another card is
                // removed. Every item shown is saved, so the toggle in SavedWisdomItemContent
                // un-saves it. The IDs are then re-read from storage, so the screen matches what
                // was persisted.
                items(
                    items = savedItems,
                    key = { it.id }
                ) { item ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = cardBgColor)
                    ) {
                        // Receives the MutableState itself rather than its value, so assigning a
                        // new set there recomposes this screen.
                        SavedWisdomItemContent(item, titleColor, prefsManager, subtitleColor, savedIds)
                    }
                }
            }
        }
    }
}
