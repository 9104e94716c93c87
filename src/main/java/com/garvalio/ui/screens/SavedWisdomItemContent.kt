/*
 * Renders the body of one saved wisdom card: a header row with the uppercased source and a heart
 * button, then the Arabic text, the translation, and an optional reflection box. The heart button
 * writes through `prefsManager` and then copies the resulting saved-id set into `savedIds`, which
 * the caller owns and can read to refresh its list. The reflection is looked up from
 * `prefsManager` by item id while the card is being composed.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garvalio.data.WisdomItem
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.AppPreferencesManager

/**
 * Declared as a `ColumnScope` extension, so it can only be called from inside a column-like scope
 * such as a `Column` body.
 */
@Composable
fun ColumnScope.SavedWisdomItemContent(
    item: WisdomItem,
    titleColor: Color,
    prefsManager: AppPreferencesManager,
    subtitleColor: Color,
    savedIds: MutableState<Set<String>>
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.source.uppercase(),
                color = subtitleColor,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
            )
            // The toggle has to run before `getSavedWisdomIds` is read back; otherwise the shared
            // state would receive the set from before the change.
            IconButton(
                onClick = {
                    // Toggle the saved state and refresh the screen's saved ids
                    prefsManager.toggleSavedWisdom(item.id)
                    savedIds.value = prefsManager.getSavedWisdomIds()
                },
                modifier = Modifier.size(24.dp)
            ) {
                // The same filled heart is always drawn, whether or not the item is saved, and it
                // has no accessibility label.
                Icon(imageVector = Icons.Filled.Favorite, contentDescription = null)
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = item.arabicText,
            modifier = Modifier.fillMaxWidth(),
            color = titleColor,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(2.dp))
        // `copy(alpha = 0.8f)` replaces the alpha rather than scaling it, so a `titleColor` with
        // alpha 0.5 is drawn at 0.8 here.
        Text(
            text = item.translation,
            color = titleColor.copy(alpha = 0.8f),
            style = MaterialTheme.typography.bodySmall
        )
        
        val reflection = prefsManager.getReflection(item.id)
        // An empty reflection skips both the 8 dp spacer and the box, so no gap is left below the
        // translation.
        if (reflection.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            // The tint is applied before the padding, so the 5% primary fill and its small rounded
            // shape also cover the 8 dp inset around the text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(GarvalioPrimary.copy(alpha = 0.05f), MaterialTheme.shapes.small)
                    .padding(8.dp)
            ) {
                Column {
                    Text("My Reflection", color = GarvalioPrimary, style = MaterialTheme.typography.labelSmall)
                    Text(reflection, color = subtitleColor, style = MaterialTheme.typography.bodySmall.copy(fontStyle = FontStyle.Italic))
                }
            }
        }
    }
}
