/*
 * Builds the daily wisdom screen: a scrolling column with a heading row that links to the saved
 * collection, and a card whose body is DailyWisdomCardContent. The screen picks today's entry and
 * derives its colours from the system dark mode. It creates the remembered holders for the tasbih
 * counter and the saved flag, then passes them down so the card content can read and write them.
 * Navigation to the saved collection is delegated to NavigateToSavedWisdom with the given
 * NavController.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garvalio.data.WisdomRepository
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.AppPreferencesManager
import java.time.LocalDate

@Composable
fun WisdomScreen(navController: NavController) {
    val context = LocalContext.current
    val isDark = isSystemInDarkTheme()
    // Remembered, so a single preferences manager, built from the LocalContext context, serves
    // every recomposition of this screen.
    val prefsManager = remember { AppPreferencesManager(context) }

    // Each of these colours is chosen from isDark on every recomposition, so a change of system
    // theme repaints the screen without any extra state.
    val cardBgColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)
    val actionButtonBg = if (isDark) Color(0xFF3E3E3E) else Color(0xFFF1F1F1)

    // One entry per day of the year, the same for the whole day.
    val dailyWisdom = remember { WisdomRepository.wisdomList[LocalDate.now().dayOfYear % WisdomRepository.wisdomList.size] }
    // These holders are kept for the screen's lifetime, as DailyWisdomCardContent's remembered
    // callbacks require; closing the counter keeps its count.
    val showTasbih = remember { mutableStateOf(false) }
    // The count starts at 0 whenever the screen enters composition; plain remember does not keep
    // it once the screen leaves composition.
    val tasbihCount = remember { mutableIntStateOf(0) }
    // The saved flag is read from preferences for today's entry id only when the screen is first
    // composed. Later changes go through this holder, which DailyWisdomCardContent receives
    // together with prefsManager.
    val isSaved = remember { mutableStateOf(prefsManager.isWisdomSaved(dailyWisdom.id)) }

    // verticalScroll lets the card grow past the screen height. Because padding comes after the
    // scroll modifier, it pads the content inside the scrolling area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(20.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Daily Wisdom",
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                color = titleColor
            )
            // The value NavigateToSavedWisdom(navController) returns is used as the click handler,
            // so the button runs whatever that call returns.
            IconButton(onClick = NavigateToSavedWisdom(navController)) {
                SavedCollectionIcon(subtitleColor)
            }
        }
        Spacer(Modifier.height(16.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = cardBgColor)
        ) {
            // The accent is the fixed brand primary, the same in light and dark mode, while the
            // other colours switch with isDark.
            DailyWisdomCardContent(
                dailyWisdom = dailyWisdom,
                accentColor = GarvalioPrimary,
                titleColor = titleColor,
                subtitleColor = subtitleColor,
                isDark = isDark,
                showTasbih = showTasbih,
                tasbihCount = tasbihCount,
                actionButtonBg = actionButtonBg,
                isSaved = isSaved,
                prefsManager = prefsManager,
                context = context
            )
        }
    }
}
