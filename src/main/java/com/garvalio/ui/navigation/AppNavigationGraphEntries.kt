/*
 * Factories that each return the content lambda for one navigation destination. Each lambda is an
 * AnimatedContentScope extension taking the NavBackStackEntry, the shape
 * NavGraphBuilder.composable expects. Only duaContent reads the entry; the others ignore it.
 */
package com.garvalio.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garvalio.ui.screens.DuaScreen
import com.garvalio.ui.screens.HomeScreen
import com.garvalio.ui.screens.PrayerTimesScreen
import com.garvalio.ui.screens.RamadanScreen
import com.garvalio.ui.screens.SettingsScreen
import com.garvalio.ui.screens.SupporterScreen
import com.garvalio.ui.screens.WisdomScreen

// Destination contents registered by AppNavigationGraph; each screen gets the graph's navController.

internal fun homeContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { HomeScreen(navController) }

/**
 * Ignores the entry, so PrayerTimesScreen receives no route arguments.
 */
internal fun prayersContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { PrayerTimesScreen(navController) }

/**
 * Ignores the entry, so RamadanScreen receives no route arguments.
 */
internal fun ramadanContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { RamadanScreen(navController) }

/**
 * Ignores the entry, so WisdomScreen receives no route arguments.
 */
internal fun wisdomContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { WisdomScreen(navController) }

/**
 * Ignores the entry, so SettingsScreen receives no route arguments.
 */
internal fun settingsContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { SettingsScreen(navController) }

/**
 * Ignores the entry, so SupporterScreen receives no route arguments.
 */
internal fun supporterContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { SupporterScreen(navController) }

/** Reads the Dua route's "title" and "category" arguments; a missing one becomes "". */
internal fun duaContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry ->
        DuaScreen(
            navController,
            title = entry.arguments?.getString("title") ?: "",
            category = entry.arguments?.getString("category") ?: ""
        )
    }
