package com.garvalio.ui.navigation

import android.net.Uri

/**
 * All navigation destinations in the app, with their route params.
 */
sealed class Screen(val route: String, val title: String? = null) {
    // Main tabs
    object Home : Screen("home", "Home")
    object Prayers : Screen("prayers", "Prayers")
    object Ramadan : Screen("ramadan", "Ramadan")
    object Wisdom : Screen("wisdom", "Wisdom")
    object Settings : Screen("settings", "Settings")

    // Onboarding
    object Permissions : Screen("permissions")
    object AppSelection : Screen("app_selection")

    // Overlay
    object Interceptor : Screen("interceptor")

    // Saved Wisdom
    object SavedWisdom : Screen("saved_wisdom")

    // Dua (supplications)
    // Optional query params: ?title=Morning%20Dua&category=Sleep
    object Dua : Screen("dua?title={title}&category={category}") {
        /** Build route with optional params */
        fun createRoute(title: String? = null, category: String? = null): String {
            // Encoding stops a space, '&' or '=' in a title from breaking the query string.
            val t = if (title != null) Uri.encode(title) else ""
            val c = if (category != null) Uri.encode(category) else ""
            // Both keys are always present because a null param becomes empty, e.g.
            // createRoute("Morning Dua") gives "dua?title=Morning%20Dua&category=".
            return "dua?title=$t&category=$c"
        }
    }

    object Supporter : Screen("supporter", "Supporter")

    object Splash : Screen("splash")
}
