/*
 * Three state-bound header rows for the prayer-times list. Each class stores its colours and a
 * MutableState passed in by its creator, and draws its row when the instance is called like a
 * composable function. The location and method rows only read their state. The focus row both
 * reads and writes a boolean shared with whoever owns it.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The location, method and focus-switch rows of PrayerTimesItemContent, drawn like the header of
// PrayerTimesScreen. Each reads its state holder's value, so it recomposes when that changes.
internal class PrayerTimesLocationContent(private val accentColor: Color, private val titleColor: Color, private val locationName: MutableState<String>) {
    /**
     * invoke is an operator, so a holder calls an instance as content() inside its own
     * composition.
     */
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The positional arguments are the icon, its content description, the modifier and the
            // tint; this icon is announced as "Location".
            Icon(Icons.Outlined.LocationOn, "Location", Modifier.size(18.dp), accentColor)
            Spacer(Modifier.width(4.dp))
            Text(text = locationName.value, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), color = titleColor)
            // The null description makes accessibility services skip the arrow.
            Icon(Icons.Outlined.KeyboardArrowDown, null, Modifier.size(18.dp), accentColor)
        }
    }
}

/**
 * SpaceBetween pushes the method name and the arrow to opposite ends of the full-width row.
 */
internal class PrayerTimesMethodContent(private val accentColor: Color, private val titleColor: Color, private val calculationMethodName: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(text = calculationMethodName.value, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), color = titleColor)
            Icon(Icons.Outlined.KeyboardArrowDown, null, Modifier.size(18.dp), accentColor)
        }
    }
}

/**
 * The only one of the three that writes state: the switch stores its new value in
 * isPrayerFocusEnabled, so the owner of that MutableState sees the change. Nothing in this class
 * saves it.
 */
internal class PrayerTimesFocusContent(private val accentColor: Color, private val titleColor: Color, private val subtitleColor: Color, private val isPrayerFocusEnabled: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 40dp circle tinted with the accent colour at 15% alpha sits behind the 20dp
                // icon.
                Box(modifier = Modifier.size(40.dp).clip(CircleShape).background(accentColor.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
                    Icon(Icons.Outlined.NotificationsActive, null, Modifier.size(20.dp), accentColor)
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(text = "Focus Mode", style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), color = titleColor)
                    Text(text = "MUSLIMS ONLY EXPERIENCE", style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 0.5.sp), color = subtitleColor)
                }
            }
            // The switch is controlled: it moves only because onCheckedChange writes the new value
            // back into the state it reads for checked.
            Switch(
                checked = isPrayerFocusEnabled.value,
                onCheckedChange = { isPrayerFocusEnabled.value = it },
                colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = accentColor, uncheckedThumbColor = subtitleColor)
            )
        }
    }
}
