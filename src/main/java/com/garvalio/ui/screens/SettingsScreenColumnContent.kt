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
    subtitleColor: Color, cardBgColor: Color, isDark: Boolean, titleColor: Color,
    navController: NavController, accentColor: Color, dividerColor: Color,
    showDurationMenu: MutableState<Boolean>, blockDuration: MutableIntState, prefsManager: AppPreferencesManager,
    context: Context, isAutoSilentEnabled: MutableState<Boolean>
) {
    // A single item composes all settings together, so none of them is skipped lazily when
    // off-screen.
    item {
        // Arguments are positional and several are colours, so their order must match
        // SettingsScreenItemsContent's parameters; a swap still compiles but shows the wrong
        // colours.
        with(SettingsScreenItemsContent(
            subtitleColor, cardBgColor, isDark, titleColor,
            navController, accentColor, dividerColor,
            showDurationMenu, blockDuration, prefsManager,
            context, isAutoSilentEnabled
        )) { Content() }
    }
}
