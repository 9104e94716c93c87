/*
 * Callback that hides the tasbih by setting the shared visibility state to false.
 */
package com.garvalio.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissTasbih(private val showTasbih: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTasbih.value = false
    }
}
