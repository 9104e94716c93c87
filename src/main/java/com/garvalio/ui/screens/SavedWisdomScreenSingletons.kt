/*
 * Provides a reusable composable that renders the saved wisdom screen heading through a single
 * shared lambda instance.
 */
package com.garvalio.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

// Holds the shared composable lambda for the saved wisdom screen.
internal object SavedWisdomScreenSingletons {
    /**
     * The lambda is created once with the object, so every caller shares it; the test tag lets UI
     * tests find the heading.
     */
    internal val title: @Composable () -> Unit = {
        Text(
            text = "Saved Wisdom",
            modifier = Modifier
                .testTag("SAVED_WISDOM_TITLE"),
            style = MaterialTheme.typography.headlineMedium,
        )
    }
}
