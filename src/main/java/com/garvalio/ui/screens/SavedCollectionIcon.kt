/*
 * Draws the filled bookmarks icon at 20 dp, tinted with the caller's subtitle color.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun SavedCollectionIcon(subtitleColor: Color) {
    // Arguments are positional: image vector, content description for accessibility, modifier,
    // then tint.
    Icon(
        Icons.Default.Bookmarks,
        "Saved Collection",
        Modifier.size(20.dp),
        subtitleColor,
    )
}
