/*
 * Home dashboard: a next-prayer card based on the saved location, a live count of avoided
 * distractions, and a supporter card linking to the Supporter route once a background check allows
 * it. Two managers are remembered per composition. The count flows in from SupporterManager, while
 * the supporter card's visibility is decided once, by a LaunchedEffect. Colours switch on the
 * system dark setting, because the app theme itself stays light.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garvalio.ui.navigation.Screen
import com.garvalio.ui.theme.GarvalioBackground
import com.garvalio.ui.theme.GarvalioDarkBackground
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.AppPreferencesManager
import com.garvalio.util.PrayerTimeCalculator
import com.garvalio.util.SupporterManager

@Composable
fun HomeScreen(navController: NavController) {
    val isDark = isSystemInDarkTheme()
    val context = LocalContext.current
    // Both managers are remembered without keys, so each is made once while the screen stays in
    // composition.
    val prefsManager = remember { AppPreferencesManager(context) }
    val supporterManager = remember { SupporterManager(context) }
    val cardBgColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)

    // Worked out from the saved location when the screen enters composition.
    val nextPrayer = remember {
        // Only the name and time of the result are shown, in the first card; the result is not
        // recomputed while the screen stays in composition.
        PrayerTimeCalculator.getNextPrayer(prefsManager.getLatitude(), prefsManager.getLongitude(), prefsManager.getCountryCode())
    }
    // The count shows 0 until the flow's first value arrives; each later value recomposes both
    // places that show it.
    val distractionsAvoided by supporterManager.distractionsAvoidedCount.collectAsState(initial = 0)
    // Hidden until the check has read the stored install time, count and supporter status.
    var showSupporterCard by remember { mutableStateOf(false) }
    // Keyed on Unit, so the check runs once per entry into composition; stored values that change
    // while the screen is open do not change the card's visibility.
    LaunchedEffect(Unit) {
        showSupporterCard = supporterManager.shouldShowSupporterCard()
    }

    // The background is applied before verticalScroll, so it fills the viewport; the padding comes
    // after it, so it scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDark) GarvalioDarkBackground else GarvalioBackground)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Text(
            "Assalamu Alaikum",
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
            color = titleColor
        )
        Text("Stay focused, stay mindful", style = MaterialTheme.typography.bodyMedium, color = subtitleColor)
        Spacer(Modifier.height(20.dp))

        HomeCard(GarvalioPrimary) {
            Text("Next Prayer", style = MaterialTheme.typography.labelLarge, color = Color.White.copy(alpha = 0.8f))
            Text(
                nextPrayer.name,
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
            Text(nextPrayer.time, style = MaterialTheme.typography.titleMedium, color = Color.White)
        }
        Spacer(Modifier.height(16.dp))

        HomeCard(cardBgColor) {
            Text("Distractions Avoided", style = MaterialTheme.typography.labelLarge, color = subtitleColor)
            Text(
                "$distractionsAvoided",
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
                color = GarvalioPrimary
            )
        }

        // The spacer sits inside the condition, so a hidden card leaves no gap.
        if (showSupporterCard) {
            Spacer(Modifier.height(16.dp))
            HomeCard(cardBgColor) {
                Text(
                    "Enjoying Garvalio?",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    color = titleColor
                )
                // The message uses the same collected count as the card above.
                Text(
                    "You have avoided $distractionsAvoided distractions. Help keep Garvalio ad-free.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = subtitleColor
                )
                Spacer(Modifier.height(12.dp))
                // Pushes the Supporter route on top of Home, so Back returns here.
                Button(
                    onClick = { navController.navigate(Screen.Supporter.route) },
                    colors = ButtonDefaults.buttonColors(containerColor = GarvalioPrimary)
                ) {
                    Text("Become a Supporter")
                }
            }
        }
    }
}

// A full-width rounded card of the given colour, its content padded in a column.
@Composable
private fun HomeCard(containerColor: Color, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        // The content lambda runs as a ColumnScope extension, so callers can stack their texts and
        // use column-only modifiers.
        Column(modifier = Modifier.padding(20.dp), content = content)
    }
}
