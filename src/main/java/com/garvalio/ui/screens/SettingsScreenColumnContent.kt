package com.garvalio.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import com.garvalio.util.AppPreferencesManager

// Fills the settings LazyColumn with a single item that holds the whole screen content.
internal fun LazyListScope.SettingsScreenColumnContent(
    subtitleColor: Long, cardBgColor: Long, isDark: Boolean, titleColor: Long,
    navController: NavController, accentColor: Long, dividerColor: Long,
    showDurationMenu: MutableState<Boolean>, blockDuration: MutableIntState, prefsManager: AppPreferencesManager,
    context: Context, isAutoSilentEnabled: MutableState<Boolean>
) {
    // A single item composes all settings together, so none of them is skipped lazily when
    // off-screen.
    item {
        // Arguments are positional and several are Long colours, so their order must match
        // SettingsScreenItemsContent's parameters; a swap still compiles but shows the wrong
        // colours.
        with(SettingsScreenItemsContent(
            Color(subtitleColor.toULong()), Color(cardBgColor.toULong()), isDark, Color(titleColor.toULong()),
            navController, Color(accentColor.toULong()), Color(dividerColor.toULong()),
            showDurationMenu, blockDuration, prefsManager,
            context, isAutoSilentEnabled
        )) { Content() }
    }
}
