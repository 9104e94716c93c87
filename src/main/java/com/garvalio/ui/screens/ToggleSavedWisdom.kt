/*
 * Callback that flips whether a wisdom item is saved, in stored preferences by its id and in the
 * screen state.
 */
package com.garvalio.ui.screens

import androidx.compose.runtime.MutableState
import com.garvalio.data.WisdomItem
import com.garvalio.util.AppPreferencesManager

internal class ToggleSavedWisdom(
    private val prefsManager: AppPreferencesManager,
    private val dailyWisdom: WisdomItem,
    private val isSaved: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        prefsManager.toggleSavedWisdom(dailyWisdom.id)
        // The flag is flipped locally, not read back, so it must start matching the stored value.
        isSaved.value = !isSaved.value
    }
}
