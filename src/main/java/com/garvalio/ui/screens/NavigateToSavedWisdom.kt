/*
 * Callback that sends the given NavController to the saved wisdom route; each call navigates again
 * with default options.
 */
package com.garvalio.ui.screens

import androidx.navigation.NavController
import com.garvalio.ui.navigation.Screen

internal class NavigateToSavedWisdom(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.SavedWisdom.route)
    }
}
