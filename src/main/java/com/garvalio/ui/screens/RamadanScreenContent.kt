/*
 * Renders a Ramadan panel in one of two layouts, chosen by the isRamadan flag. During Ramadan it
 * shows a greeting, the Hijri date and side-by-side Suhoor and Iftar cards. Otherwise it shows a
 * countdown of the days left. The caller passes every value in as a Compose state holder, and this
 * code only reads them. Because each one is read during composition, the panel recomposes whenever
 * the caller updates one of them.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness5
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RamadanScreenContent(
    isRamadan: MutableState<Boolean>,
    accentColor: Color,
    subtitleColor: Color,
    hijriDate: MutableState<String>,
    isDark: Boolean,
    suhoorTime: MutableState<String>,
    iftarTime: MutableState<String>,
    titleColor: Color,
    daysUntilRamadan: MutableLongState
) {
    // Reading isRamadan.value here subscribes this composition to the flag, so flipping it swaps
    // the whole column instead of patching one in place.
    if (isRamadan.value) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Copying headlineSmall keeps every theme attribute except the weight, which is forced
            // to bold.
            Text("Ramadan Kareem", color = accentColor, style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold))
            // The Hijri date is shown exactly as supplied, and an empty string renders as a blank
            // line.
            Text(hijriDate.value, color = subtitleColor, style = MaterialTheme.typography.bodyMedium)

            // Separates the header texts from the row of time cards.
            Spacer(Modifier.height(24.dp))

            // Each time string is split at its first space into clock and meridiem, so "04:52 AM"
            // gives "04:52" and "AM". With no space, the whole string is the clock and the meridiem
            // falls back to AM for Suhoor and PM for Iftar. An empty string yields an empty clock,
            // not an exception. Equal weights give both cards half the row's width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Suhoor Card
                SuhoorIftarCard(
                    title = "Suhoor",
                    time = suhoorTime.value.split(" ")[0],
                    meridiem = if (suhoorTime.value.contains(" ")) suhoorTime.value.split(" ")[1] else "AM",
                    icon = Icons.Default.Brightness5,
                    isHighlighted = true,
                    isDark = isDark,
                    modifier = Modifier.weight(1f)
                )

                // Iftar Card
                SuhoorIftarCard(
                    title = "Iftar",
                    time = iftarTime.value.split(" ")[0],
                    meridiem = if (iftarTime.value.contains(" ")) iftarTime.value.split(" ")[1] else "PM",
                    icon = Icons.Default.NightsStay,
                    isHighlighted = false,
                    isDark = isDark,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    } else {
        // Uses the same padding and alignment as the Ramadan column, so the panel keeps the same
        // insets when the flag changes.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Modifiers apply in order, so clip comes before background to make the 10 percent
            // alpha accent fill a 64 dp circle. In the reverse order the tint would fill the full
            // square.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(accentColor.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center
            ) {
                // The null content description marks the icon as decorative for accessibility
                // services. A 32 dp icon centred in the 64 dp badge leaves a 16 dp margin on every
                // side.
                Icon(Icons.Default.Timer, null, modifier = Modifier.size(32.dp), tint = accentColor)
            }
            Spacer(Modifier.height(16.dp))
            Text("Preparing for Ramadan", color = titleColor, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            Text("Starting in Approximately", color = subtitleColor, style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.height(8.dp))
            // The long value is interpolated without formatting or clamping, so a state of 12
            // renders as "12 Days". The display style makes this number the largest text in the
            // countdown layout.
            Text("${daysUntilRamadan.longValue} Days", color = accentColor, style = MaterialTheme.typography.displaySmall.copy(fontWeight = FontWeight.ExtraBold))
        }
    }
}
