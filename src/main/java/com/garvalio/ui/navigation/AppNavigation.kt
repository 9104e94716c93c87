/*
 * Builds the app's root UI: a Scaffold whose content is a NavHost starting at the splash route,
 * with a bottom bar drawn only when the current route equals one of the five main tabs. The graph
 * comes from AppNavigationGraph, which is given the same controller the bar uses. A tab tap
 * navigates through that controller, and the route change then recomposes the bar with the new
 * selection.
 */
package com.garvalio.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.garvalio.ui.screens.InterceptorScreen

/**
 * Has the shape of a NavHost destination body; it ignores the back-stack entry and only shows
 * InterceptorScreen.
 */
internal val interceptorContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    InterceptorScreen()
}

// The five main tabs, each with its bottom-bar icon.
private val mainTabs = listOf(
    Screen.Home to Icons.Filled.Home,
    Screen.Prayers to Icons.Filled.AccessTime,
    Screen.Ramadan to Icons.Filled.NightsStay,
    Screen.Wisdom to Icons.AutoMirrored.Filled.MenuBook,
    Screen.Settings to Icons.Filled.Settings
)

/**
 * The app's root: one NavHost starting at the splash, with a bottom bar shown only while one of
 * the main tabs is the current destination.
 */
@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    // Read as state, so every route change recomposes the bar's visibility and which item is
    // selected.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // This is null until the graph has a destination, so no tab matches and the bar stays hidden,
    // as on the splash.
    val currentRoute = backStackEntry?.destination?.route

    Scaffold(
        bottomBar = {
            if (mainTabs.any { it.first.route == currentRoute }) {
                NavigationBar {
                    mainTabs.forEach { (screen, icon) ->
                        NavigationBarItem(
                            selected = screen.route == currentRoute,
                            onClick = {
                                navController.navigate(screen.route) {
                                    // Pops back to Home and saves the popped tabs' state. For
                                    // example, from Home then Prayers, tapping Wisdom saves and
                                    // pops Prayers, then pushes Wisdom.
                                    popUpTo(Screen.Home.route) { saveState = true }
                                    // This keeps a second tap on the current tab from pushing a
                                    // duplicate copy.
                                    launchSingleTop = true
                                    // Brings back whatever state saveState stored for this tab
                                    // when it was last left.
                                    restoreState = true
                                }
                            },
                            icon = { Icon(icon, contentDescription = null) },
                            label = { Text(screen.title!!) }
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = Screen.Splash.route,
            modifier = Modifier.padding(innerPadding),
            builder = AppNavigationGraph(navController)
        )
    }
}
