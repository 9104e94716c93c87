/*
 * Provides the two button styles of the wisdom card's action row: a round icon button with a
 * caption, and a filled pill button with an icon and a label. Both are stateless and forward the
 * click to the caller's onClick. Colours come in as parameters; the only fixed colour is the main
 * button's white content.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A round icon button with its label below, used for Save and Share on the wisdom card.
 */
@Composable
fun ActionIconButton(
    icon: ImageVector,
    label: String,
    color: Color,
    bgColor: Color,
    onClick: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // A 48 dp button around a 22 dp icon leaves a tinted round pad: containerColor fills it
        // and contentColor tints the icon.
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(48.dp),
            colors = IconButtonDefaults.iconButtonColors(containerColor = bgColor, contentColor = color)
        ) {
            // The label also serves as the icon's content description, so the button carries a
            // spoken name of its own.
            Icon(icon, contentDescription = label, modifier = Modifier.size(22.dp))
        }
        Spacer(Modifier.height(4.dp))
        // The caption takes the same colour as the icon, so both read as a single control.
        Text(text = label, style = MaterialTheme.typography.labelSmall, color = color)
    }
}

/**
 * The filled, accent-coloured middle button of the wisdom card's action row.
 */
@Composable
fun MainActionButton(
    icon: ImageVector,
    label: String,
    color: Color,
    onClick: () -> Unit
) {
    // CircleShape on a button wider than it is tall gives rounded pill ends. The container is the
    // colour passed in and the content is always white.
    Button(
        onClick = onClick,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = Color.White)
    ) {
        // The icon is decorative because the label text beside it already names the action.
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(text = label, fontWeight = FontWeight.Bold)
    }
}
