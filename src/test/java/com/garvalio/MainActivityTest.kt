package com.garvalio

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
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
        rule.mainClock.advanceTimeBy(2500)
        rule.onNodeWithText("Let's set up").assertExists()
    }
}
