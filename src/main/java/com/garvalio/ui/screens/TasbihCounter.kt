/*
 * Lays out a dhikr counter: a top row with reset and close buttons, the Arabic text with its
 * translation, and a large circular tap target showing the count. It holds no state of its own.
 * The count arrives as a parameter and every interaction leaves through a callback. The number
 * changes only after the caller updates its own holder and passes the new value back. If the
 * caller ignores onIncrement or onReset, the display stays as it is.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Dhikr counter shown in place of the wisdom text: each tap on the circle adds one, reset sets
 * the count to 0 and close goes back to the text. The count itself is held by the caller.
 */
@Composable
fun TasbihCounter(
    count: Int,
    onIncrement: () -> Unit,
    onReset: () -> Unit,
    onClose: () -> Unit,
    arabicText: String,
    translation: String,
    accentColor: Color,
    titleColor: Color
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // SpaceBetween pushes reset to the start edge and close to the end edge of the full-width
        // row.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            IconButton(onClick = onReset) {
                // Reset takes the accent tint and close the title colour, which keeps the two
                // actions visually distinct.
                Icon(Icons.Default.Refresh, contentDescription = "Reset", tint = accentColor)
            }
            IconButton(onClick = onClose) {
                Icon(Icons.Default.Close, contentDescription = "Close", tint = titleColor)
            }
        }
        Text(text = arabicText, style = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center), color = titleColor)
        // The translation uses the title colour at 70 % alpha, which keeps it secondary to the
        // Arabic line above it.
        Text(text = translation, style = MaterialTheme.typography.bodySmall.copy(textAlign = TextAlign.Center), color = titleColor.copy(alpha = 0.7f))
        Spacer(Modifier.height(24.dp))
        // The clip comes before the background and clickable modifiers, so the tint and the press
        // ripple are drawn within the 140 dp circle. onClickLabel gives accessibility services the
        // action name "Count" for the tap.
        Box(
            modifier = Modifier
                .size(140.dp)
                .clip(CircleShape)
                .background(accentColor.copy(alpha = 0.12f))
                .clickable(onClickLabel = "Count", onClick = onIncrement),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The count is shown through toString, so any Int the caller passes appears as is,
                // including 0 after a reset.
                Text(text = count.toString(), style = MaterialTheme.typography.displayMedium.copy(fontWeight = FontWeight.Bold), color = accentColor)
                // The "TAP" hint at 70 % alpha sits under the number as a secondary label inside
                // the same clickable circle.
                Text(text = "TAP", style = MaterialTheme.typography.labelSmall, color = accentColor.copy(alpha = 0.7f))
            }
        }
    }
}
