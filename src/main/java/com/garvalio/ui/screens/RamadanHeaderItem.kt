/*
 * Wraps RamadanScreenContent in a full-width rounded card, so a list can hold the header as one
 * object and draw it by calling it. The class stores the colours, the dark flag and the mutable
 * holders it is given, and passes each one on unchanged every time it is invoked. Because the
 * holders are handed down, not their values, RamadanScreenContent reads the current values itself
 * and recomposes when their owner changes them.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The first card of the Ramadan list: today's Suhoor and Iftar during Ramadan, the countdown
 * before it. The states are passed on as holders and read by RamadanScreenContent.
 */
internal class RamadanHeaderItem(
    private val cardBgColor: Color,
    private val isRamadan: MutableState<Boolean>,
    private val accentColor: Color,
    private val subtitleColor: Color,
    private val hijriDate: MutableState<String>,
    private val isDark: Boolean,
    private val suhoorTime: MutableState<String>,
    private val iftarTime: MutableState<String>,
    private val titleColor: Color,
    private val daysUntilRamadan: MutableLongState,
) {
    /**
     * As an operator invoke, an instance is drawn by calling it directly, as item(), from inside a
     * composable scope.
     */
    @Composable
    operator fun invoke() {
        // The card gets its background from cardBgColor and adds no inner padding, so any spacing
        // belongs to RamadanScreenContent.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = cardBgColor),
        ) {
            RamadanScreenContent(
                isRamadan = isRamadan,
                accentColor = accentColor,
                subtitleColor = subtitleColor,
                hijriDate = hijriDate,
                isDark = isDark,
                suhoorTime = suhoorTime,
                iftarTime = iftarTime,
                titleColor = titleColor,
                daysUntilRamadan = daysUntilRamadan,
            )
        }
    }
}
