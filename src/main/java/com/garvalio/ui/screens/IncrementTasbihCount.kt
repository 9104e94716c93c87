/*
 * Callback that adds one to the shared tasbih counter each time it runs.
 */
package com.garvalio.ui.screens

import androidx.compose.runtime.MutableIntState

internal class IncrementTasbihCount(private val tasbihCount: MutableIntState) : () -> Unit {
    override fun invoke() {
        tasbihCount.intValue++
    }
}
