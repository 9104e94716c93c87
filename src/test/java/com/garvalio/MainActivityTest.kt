/*
 * Checks that the app opens on the splash and reaches the permissions page once the test clock
 * passes the splash. It also provides skipToHome, which other tests use to reach Home the same
 * way.
 */
package com.garvalio

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnSplashThenShowsPermissions() {
        rule.onNodeWithText("Bismillah").assertExists()
        // advanceTimeBy moves the Compose test clock rather than waiting in real time, so 2500 ms
        // carries past the splash at once.
        rule.mainClock.advanceTimeBy(2500)
        rule.onNodeWithText("Let's set up").assertExists()
    }
}

/** Lets the splash pass and skips the permissions, as a user does, landing on Home. */
fun ComposeTestRule.skipToHome() {
    mainClock.advanceTimeBy(2500)
    // "Skip for now" bypasses the permissions page, so Home appears without any grant.
    onNodeWithText("Skip for now").performClick()
}
