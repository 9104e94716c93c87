/*
 * Draws a padded column with a moon-icon title row above a body paragraph, and picks both texts
 * from the caller's isRamadan holder: one pair during Ramadan and another before it. Reading
 * isRamadan.value inside the composable subscribes to it. When the caller flips the holder, the
 * card recomposes with the other pair of texts. The three colours are applied exactly as given.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The second Ramadan card: a short note, one text during Ramadan and another before it.
 */
@Composable
fun RamadanCardContent(
    titleColor: Color,
    accentColor: Color,
    subtitleColor: Color,
    isRamadan: MutableState<Boolean>,
) {
    // The 20 dp padding sits inside whatever container the caller supplies; this card adds no
    // background of its own.
    Column(modifier = Modifier.padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The null content description marks the icon as decorative, so accessibility services
            // read only the title beside it.
            Icon(Icons.Default.NightsStay, null, modifier = Modifier.size(20.dp), tint = accentColor)
            Spacer(Modifier.width(8.dp))
            Text(
                text = if (isRamadan.value) "Make the most of Ramadan" else "Get ready for Ramadan",
                color = titleColor,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
        }
        Spacer(Modifier.height(8.dp))
        // Title and body read the same holder, so within one composition they always switch
        // together.
        Text(
            text = if (isRamadan.value) {
                "Eat Suhoor before Fajr and break your fast at Maghrib. Give more time to prayer, Quran and charity, and less to your phone."
            } else {
                "Start with voluntary fasts, a daily page of Quran and fewer distractions, so the habits are in place when Ramadan begins."
            },
            color = subtitleColor,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
