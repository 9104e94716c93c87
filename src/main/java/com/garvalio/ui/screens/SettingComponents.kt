package com.garvalio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Gradient pairs for the settings icon badges, and the supporter button colour.
internal val emeraldGradientPrimary = Color(0xFF10B981)
internal val emeraldGradientSecondary = Color(0xFF047857)
internal val roseGradientPrimary = Color(0xFFF43F5E)
internal val roseGradientSecondary = Color(0xFFBE123C)
internal val PremiumGold = Color(0xFFD4AF37)

// Row text follows the system dark-mode setting, as the settings cards around the rows do.
@Composable
private fun rowTitleColor() = if (isSystemInDarkTheme()) Color.White else Color(0xFF1C1B1F)

/**
 * A rounded badge filled with a diagonal gradient from primary to secondary, holding a white icon.
 */
@Composable
internal fun GradientIconContainer(icon: ImageVector, primary: Color, secondary: Color) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Brush.linearGradient(listOf(primary, secondary))),
        contentAlignment = Alignment.Center
    ) {
        // The row's title names the setting, so the icon is decorative.
        Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
    }
}

/**
 * A settings row with a switch; moving the switch hands the new value to onClick. The row itself
 * keeps no state, so checked shows whatever the caller passes.
 */
@Composable
internal fun SettingToggleRow(
    title: String,
    subtitle: String,
    icon: ImageVector,
    gradientPrimary: Color,
    gradientSecondary: Color,
    checked: Boolean,
    onClick: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GradientIconContainer(icon, gradientPrimary, gradientSecondary)
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = rowTitleColor(), fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Text(
                subtitle,
                color = if (isSystemInDarkTheme()) Color(0xFFAAAAAA) else Color(0xFF757575),
                style = MaterialTheme.typography.bodySmall
            )
        }
        Switch(
            checked = checked,
            onCheckedChange = onClick,
            colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = gradientPrimary)
        )
    }
}

/**
 * A plain settings row: a gradient icon badge and a title, with no action.
 */
@Composable
internal fun SettingRow(title: String, icon: ImageVector, primary: Color, secondary: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GradientIconContainer(icon, primary, secondary)
        Spacer(Modifier.width(16.dp))
        Text(title, color = rowTitleColor(), fontWeight = FontWeight.Bold, fontSize = 15.sp, modifier = Modifier.weight(1f))
    }
}
