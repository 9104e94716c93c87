/*
 * Registers the app's navigation destinations on a NavGraphBuilder, pairing each Screen route with
 * the composable content shown for it. The class is itself a (NavGraphBuilder) -> Unit, so an
 * instance can be passed anywhere such a builder lambda is expected. Each call registers the full
 * set on the given builder. All destinations except the interceptor get the shared
 * NavHostController so their screens can navigate onward.
 */
package com.garvalio.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.garvalio.ui.screens.AppSelectionScreen
import com.garvalio.ui.screens.PermissionsScreen
import com.garvalio.ui.screens.SavedWisdomScreen
import com.garvalio.ui.screens.SplashScreen

internal class AppNavigationGraph(
    private val navController: NavHostController,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(Screen.Home.route, content = homeContent(navController))
        navGraphBuilder.composable(Screen.Prayers.route, content = prayersContent(navController))
        navGraphBuilder.composable(Screen.Ramadan.route, content = ramadanContent(navController))
        navGraphBuilder.composable(Screen.Wisdom.route, content = wisdomContent(navController))
        navGraphBuilder.composable(Screen.Settings.route, content = settingsContent(navController))
        // interceptorContent is passed as a ready value rather than built from navController, so
        // this screen cannot navigate through it.
        navGraphBuilder.composable(Screen.Interceptor.route, content = interceptorContent)
        navGraphBuilder.composable(Screen.Splash.route) {
            SplashScreen(navController)
        }
        navGraphBuilder.composable(Screen.Permissions.route) {
            PermissionsScreen(navController)
        }
        navGraphBuilder.composable(Screen.AppSelection.route) {
            AppSelectionScreen(navController)
        }
        navGraphBuilder.composable(Screen.SavedWisdom.route) {
            SavedWisdomScreen(navController)
        }
        navGraphBuilder.composable(Screen.Supporter.route, content = supporterContent(navController))
        // The Dua destination declares two string arguments, title and category; the navigation
        // library looks them up by these names in the route.
        navGraphBuilder.composable(Screen.Dua.route, arguments = listOf(navArgument("title") {
            type = NavType.StringType
        }, navArgument("category") {
            type = NavType.StringType
        }), content = duaContent(navController))
    }
}
