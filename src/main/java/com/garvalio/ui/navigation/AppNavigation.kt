package com.garvalio.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.garvalio.ui.screens.InterceptorScreen

/**
 * Renders the interceptor destination without reading the back stack entry's arguments.
 */
private val lambda1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    InterceptorScreen()
}
