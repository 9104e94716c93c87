/*
 * Lays out the header of a lazy prayer-times list: a date column beside a location card, then
 * stacked method and focus cards. Colors and the dark flag are fixed at construction, while the
 * dates, location, method name and focus flag come as MutableState holders. Reading them during
 * composition recomposes the item when they change.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Header item of the prayer times list: dates, location card, calculation method and prayer focus cards.
internal class PrayerTimesItemContent(private val cardBgColor: Color, private val titleColor: Color, private val accentColor: Color, private val hijriDate: MutableState<String>, private val gregorianDate: MutableState<String>, private val locationName: MutableState<String>, private val isDark: Boolean, private val calculationMethodName: MutableState<String>, private val subtitleColor: Color, private val isPrayerFocusEnabled: MutableState<Boolean>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // SpaceBetween pushes the dates to the left edge and the location card to the right, and
        // Top aligns them when their heights differ.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Column {
                Text(text = hijriDate.value, color = titleColor, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                Text(text = gregorianDate.value, color = accentColor, style = MaterialTheme.typography.bodyMedium)
            }
            Surface(shape = RoundedCornerShape(12.dp), color = cardBgColor, tonalElevation = 2.dp) {
                // A new PrayerTimesLocationContent is built on each composition and invoked at
                // once. It receives the state holder itself, not its current value.
                PrayerTimesLocationContent(accentColor, titleColor, locationName)()
            }
        }
        Spacer(Modifier.height(16.dp))
        // spacedBy puts 8dp only between the two cards, not before or after them.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = cardBgColor, tonalElevation = 1.dp) {
                PrayerTimesMethodContent(accentColor, titleColor, calculationMethodName)()
            }
            // The fill is one of two fixed ARGB colors chosen by isDark instead of cardBgColor,
            // and this card sets no tonal elevation.
            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Color(if (isDark) 0xFF1E2824 else 0xFFE8F5E9)) {
                PrayerTimesFocusContent(accentColor, titleColor, subtitleColor, isPrayerFocusEnabled)()
            }
        }
        // Adds an 8dp gap below the cards before the next list item.
        Spacer(Modifier.height(8.dp))
    }
}
