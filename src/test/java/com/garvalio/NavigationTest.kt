/*
 * Drives MainActivity under Robolectric to check the screen flow. It covers splash timing, which
 * screens show the bottom bar, tab switching, the settings links and the saved wisdom collection.
 * It also checks that back leaves the app from the permissions page and from Home. The helpers
 * match tabs only by text on selectable nodes, so a heading with the same word is not taken for a
 * tab. They scroll the settings list before clicking rows below the fold.
 */
package com.garvalio

import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen: Robolectric's text is taller than a device's, and the permissions page doesn't scroll.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1200dp")
class NavigationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val tabs = listOf("Home", "Prayers", "Ramadan", "Wisdom", "Settings")

    /**
     * Back goes through the activity's dispatcher on the UI thread, which is how a system back
     * press reaches it.
     */
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    /**
     * Requiring a selectable node tells a bottom-bar tab apart from other text with the same
     * title.
     */
    private fun tab(title: String) = rule.onNode(hasText(title) and isSelectable())
    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    /**
     * Passes only if none of the five tabs exists.
     */
    private fun assertNoBottomBar() = tabs.forEach { tab(it).assertDoesNotExist() }

    private fun goHome() {
        rule.skipToHome()
        shows("Assalamu Alaikum")
    }

    private fun settingsRow(text: String) =
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)).let { rule.onNodeWithText(text) }

    @Test
    fun splashLastsAboutTwoSecondsAndBackFromPermissionsLeavesApp() {
        // A check at 1500 ms and another at 2500 ms bound the splash length between 1.5 s and 2.5
        // s.
        rule.mainClock.advanceTimeBy(1500)
        rule.onNodeWithText("Let's set up").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(1000)
        shows("Let's set up")
        back()
        // isFinishing shows that back on the permissions page closes the activity instead of
        // returning to the splash.
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun bottomBarOnTheFiveTabsOnlyAndEachTabOpensItsScreen() {
        assertNoBottomBar()
        rule.mainClock.advanceTimeBy(2500)
        assertNoBottomBar()
        rule.onNodeWithText("Skip for now").performClick()
        tabs.forEach { tab(it).assertExists() }
        // Each pair is a tab title and a text its screen shows. Home comes last, so the final back
        // starts from Home.
        listOf("Prayers" to "Prayer Times", "Ramadan" to "Ramadan Guide", "Wisdom" to "Daily Wisdom",
            "Settings" to "Location Services", "Home" to "Assalamu Alaikum").forEach { (title, text) ->
            tab(title).performClick()
            shows(text)
            tabs.forEach { tab(it).assertExists() }
        }
        back()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun settingsLinksOpenTheirScreensAndBackReturns() {
        goHome()
        tab("Settings").performClick()

        // Location Services opens the prayer times screen, and its back arrow returns to settings.
        rule.onNodeWithText("Location Services").performClick()
        shows("Prayer Times")
        rule.onNodeWithContentDescription("Back").performClick()
        shows("Location Services")

        settingsRow("BECOME A SUPPORTER").performClick()
        shows("Become an Garvalio Supporter")
        // The supporter and firewall screens are full screens without the bottom bar.
        assertNoBottomBar()
        rule.onNodeWithContentDescription("Close").performClick()
        settingsRow("Firewall Settings").performClick()
        shows("Select Apps")
        assertNoBottomBar()
        rule.onNodeWithContentDescription("Back").performClick()

        val opened = listOf("Privacy Policy", "Terms of Service").map {
            settingsRow(it).performClick()
            // nextStartedActivity pops the intent that the click started, so each row's intent is
            // captured in order.
            shadowOf(rule.activity).nextStartedActivity
        }
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.map { it.action })
        // Both rows leave the app through ACTION_VIEW intents carrying their page addresses,
        // rather than opening in-app screens.
        assertEquals(listOf("https://legal.example/", "https://legal.example/terms.html"), opened.map { it.dataString })

        rule.onNodeWithContentDescription("Back").performClick()
        shows("Assalamu Alaikum")
    }

    @Test
    fun wisdomOpensSavedCollectionAndBackReturns() {
        goHome()
        tab("Wisdom").performClick()
        rule.onNodeWithContentDescription("Saved Collection").performClick()
        // With fresh app data nothing has been saved, so the collection shows its empty message.
        shows("No saved items yet.")
        assertNoBottomBar()
        rule.onNodeWithContentDescription("Back").performClick()
        shows("Daily Wisdom")
    }
}
