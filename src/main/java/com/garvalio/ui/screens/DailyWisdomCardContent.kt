/*
 * Draws the body of a daily wisdom card from one WisdomItem and state holders owned by the caller.
 * showTasbih decides whether the top section is a TasbihCounter or the Arabic text, quoted
 * translation and source. tasbihCount, showTasbih and isSaved are read here and passed into
 * handler objects and a lambda built in the body, so the caller keeps that state across
 * recompositions. The divider and the save, tasbih and share row below it are drawn in both modes;
 * they use prefsManager, showTasbih and context.
 */
package com.garvalio.ui.screens

import android.content.Context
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvalio.data.WisdomItem
import com.garvalio.util.AppPreferencesManager

/**
 * Card content for the daily wisdom: either the tasbih counter or the wisdom text,
 * followed by the save / tasbih / share action row.
 */
@Composable
fun ColumnScope.DailyWisdomCardContent(
    dailyWisdom: WisdomItem,
    accentColor: Color,
    titleColor: Color,
    subtitleColor: Color,
    isDark: Boolean,
    showTasbih: MutableState<Boolean>,
    tasbihCount: MutableIntState,
    actionButtonBg: Color,
    isSaved: MutableState<Boolean>,
    prefsManager: AppPreferencesManager,
    context: Context
) {
    Column(
        modifier = Modifier.padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading showTasbih.value here makes this composable recompose when it flips, swapping
        // the counter and the text view in place.
        if (showTasbih.value) {
            // Reading intValue during composition subscribes this scope to the count, so each
            // change redraws the counter with the new number.
            val count = tasbihCount.intValue
            // These three handlers are remembered with no keys, so one instance each is kept while
            // this branch stays in composition. They keep the state holders from the first
            // composition even if the caller later passes new ones.
            val onIncrement = remember { IncrementTasbihCount(tasbihCount) }
            val onReset = remember { ResetTasbihCount(tasbihCount) }
            val onClose = remember { DismissTasbih(showTasbih) }
            TasbihCounter(
                count = count,
                onIncrement = onIncrement,
                onReset = onReset,
                onClose = onClose,
                arabicText = dailyWisdom.arabicText,
                translation = dailyWisdom.translation,
                accentColor = accentColor,
                titleColor = titleColor
            )
        } else {
            // A light 44sp line height gives room for the Arabic script in the headline style.
            Text(
                text = dailyWisdom.arabicText,
                style = MaterialTheme.typography.headlineLarge.copy(
                    fontWeight = FontWeight.Normal,
                    lineHeight = 44.sp,
                    textAlign = TextAlign.Center
                ),
                color = titleColor
            )
            Spacer(modifier = Modifier.height(24.dp))
            // A small 32 by 3 dp bar at 30% accent alpha separates the Arabic text from the
            // translation. Its 1.5 dp corner radius is half its height, so the ends are fully
            // round.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(3.dp)
                    .background(accentColor.copy(alpha = 0.3f), RoundedCornerShape(1.5.dp))
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The translation is wrapped in literal double quote characters, so the source text
            // should not carry its own quotes.
            Text(
                text = "\"${dailyWisdom.translation}\"",
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.Light,
                    fontStyle = FontStyle.Italic,
                    lineHeight = 24.sp,
                    textAlign = TextAlign.Center
                ),
                color = subtitleColor
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The source label is uppercased at display time with the default locale and keeps its
            // stored casing.
            Text(
                text = dailyWisdom.source.uppercase(),
                style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
                color = accentColor.copy(alpha = 0.8f)
            )
        }
        Spacer(modifier = Modifier.height(32.dp))
        // The divider shade follows isDark rather than the theme colors.
        HorizontalDivider(color = if (isDark) Color(0xFF3E3E3E) else Color(0xFFE0E0E0))
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Save icon and its color both follow isSaved.value. ToggleSavedWisdom is built
            // anew on every recomposition, unlike the remembered tasbih handlers.
            ActionIconButton(
                icon = if (isSaved.value) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
                label = "Save",
                color = if (isSaved.value) accentColor else subtitleColor,
                bgColor = actionButtonBg,
                onClick = ToggleSavedWisdom(prefsManager, dailyWisdom, isSaved)
            )
            // Remembered with no key, this lambda keeps the showTasbih holder from the first
            // composition. Setting it to true switches the top section to the counter.
            val onOpen = remember { { showTasbih.value = true } }
            MainActionButton(
                icon = Icons.Default.TouchApp,
                label = "Tasbih",
                color = accentColor,
                onClick = onOpen
            )
            // ShareWisdom gets the context and the current item and is built anew on each
            // recomposition.
            ActionIconButton(
                icon = Icons.Outlined.Share,
                label = "Share",
                color = subtitleColor,
                bgColor = actionButtonBg,
                onClick = ShareWisdom(context, dailyWisdom)
            )
        }
    }
}
