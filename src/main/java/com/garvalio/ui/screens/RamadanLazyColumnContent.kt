/*
 * Fills a lazy list scope with two items. The class implements (LazyListScope) -> Unit, so an
 * instance can be passed wherever a LazyColumn content lambda is expected. The text and countdown
 * values arrive as MutableState and MutableLongState holders, and the same holder objects reach
 * the items, not snapshots.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// Builds the Ramadan screen list: the header item followed by the card item.
internal class RamadanLazyColumnContent(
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
) : (LazyListScope) -> Unit {
    /**
     * Items appear in call order and have no keys, so their list positions identify them.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // The header receives every constructor value. Only this item gets hijriDate, isDark,
        // suhoorTime, iftarTime and daysUntilRamadan.
        lazyColumn.item(
            content = {
                RamadanHeaderItem(
                    cardBgColor = cardBgColor,
                    isRamadan = isRamadan,
                    accentColor = accentColor,
                    subtitleColor = subtitleColor,
                    hijriDate = hijriDate,
                    isDark = isDark,
                    suhoorTime = suhoorTime,
                    iftarTime = iftarTime,
                    titleColor = titleColor,
                    daysUntilRamadan = daysUntilRamadan,
                )()
            },
        )

        // The card receives only the colors and isRamadan. A fresh RamadanCardItem is built
        // whenever this item's content composes.
        lazyColumn.item(
            content = {
                RamadanCardItem(
                    cardBgColor = cardBgColor,
                    titleColor = titleColor,
                    accentColor = accentColor,
                    subtitleColor = subtitleColor,
                    isRamadan = isRamadan,
                )()
            },
        )
    }
}
