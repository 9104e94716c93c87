/*
 * Wraps the Ramadan card content in a full-width Material 3 card with 24dp rounded corners and a
 * caller-supplied container color, and is used by constructing it and then calling it inside a
 * composable.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * isRamadan is passed on as the MutableState holder, not its current value, so this class reads no
 * state itself.
 */
internal class RamadanCardItem(
    private val cardBgColor: Color,
    private val titleColor: Color,
    private val accentColor: Color,
    private val subtitleColor: Color,
    private val isRamadan: MutableState<Boolean>,
) {
    /**
     * Making invoke an operator lets callers write RamadanCardItem(...)() inside a composable.
     */
    @Composable
    operator fun invoke() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = cardBgColor),
        ) {
            RamadanCardContent(
                titleColor = titleColor,
                accentColor = accentColor,
                subtitleColor = subtitleColor,
                isRamadan = isRamadan,
            )
        }
    }
}
