/*
 * Callback that shows the tasbih if hidden and hides it if shown.
 */
package com.garvalio.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleTasbih(private val showTasbih: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTasbih.value = !showTasbih.value
    }
}
