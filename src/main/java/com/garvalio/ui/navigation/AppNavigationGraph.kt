package com.garvalio.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.garvalio.ui.screens.AppSelectionScreen
import com.garvalio.ui.screens.PermissionsScreen
import com.garvalio.ui.screens.SavedWisdomScreen
import com.garvalio.ui.screens.SplashScreen

/**
 * Implements Function1 so an instance can be passed wherever a NavGraphBuilder builder lambda is
 * expected. Every destination receives the same navController, so all screens share one back
 * stack.
 */
internal class AppNavigationGraph(
        private val navController: NavHostController,
) : Function1<NavGraphBuilder, kotlin.Unit> {
  /**
   * Registers each destination under its Screen route. Routes are looked up by string, so each
   * Screen route needs to be distinct.
   */
  public override fun invoke(navGraphBuilder: NavGraphBuilder) {
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Home.route,content =
        com.garvalio.ui.navigation.AppNavigationGraph1(navController)
        )
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Prayers.route,content =
        com.garvalio.ui.navigation.AppNavigationGraph2(navController)
        )
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Ramadan.route,content =
        com.garvalio.ui.navigation.AppNavigationGraph3(navController)
        )
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Wisdom.route,content =
        com.garvalio.ui.navigation.AppNavigationGraph4(navController)
        )
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Settings.route,content =
        com.garvalio.ui.navigation.AppNavigationGraph5(navController)
        )
    // This is the only destination not given navController, so its screen cannot navigate through
    // this graph's controller.
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Interceptor.route,content = lambda1)
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Splash.route,content =
    @Composable { _: NavBackStackEntry ->
      SplashScreen(navController)
    })
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Permissions.route,content =
    @Composable { _: NavBackStackEntry ->
      PermissionsScreen(navController)
    })
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.AppSelection.route,content =
    @Composable { _: NavBackStackEntry ->
      AppSelectionScreen(navController)
    })
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.SavedWisdom.route,content =
    @Composable { _: NavBackStackEntry ->
      SavedWisdomScreen(navController)
    })
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Supporter.route,content =
        com.garvalio.ui.navigation.AppNavigationGraph10(navController)
        )
    // Both arguments are declared as strings with no default value, so navigating to this route
    // must supply a title and a category. The names must match the placeholders in
    // Screen.Dua.route.
    navGraphBuilder.composable(com.garvalio.ui.navigation.Screen.Dua.route,arguments = listOf(androidx.navigation.navArgument("title") {
          type = androidx.navigation.NavType.StringType
        }, androidx.navigation.navArgument("category") {
          type = androidx.navigation.NavType.StringType
        }),content =
        com.garvalio.ui.navigation.AppNavigationGraph13(navController)
        )
  }
}
