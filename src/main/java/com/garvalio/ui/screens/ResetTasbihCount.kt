/*
 * Callback that sets the shared tasbih counter back to zero, whatever its value.
 */
package com.garvalio.ui.screens

import androidx.compose.runtime.MutableIntState

internal class ResetTasbihCount(private val tasbihCount: MutableIntState) : () -> Unit {
    override fun invoke() {
        tasbihCount.intValue = 0
    }
}
