/*
 * Drives the Wisdom tab, the saved collection, the Dua route and the interceptor screen, each time
 * in a MainActivity started through ActivityScenario. The compose rule launches nothing itself, so
 * launch can add a route as intent data for the deep link. Preferences are seeded through
 * AppPreferencesManager before launch and read after clicks to prove the UI writes through.
 * Countdown tests step the compose main clock by hand so each second can be checked.
 */
package com.garvalio

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavDestination
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garvalio.data.WisdomRepository
import com.garvalio.ui.navigation.Screen
import com.garvalio.ui.screens.InterceptorScreen
import com.garvalio.util.AppPreferencesManager
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1200dp")
class WisdomTest {
    /**
     * An empty rule starts no activity; it finds the compose content of whatever activity launch
     * started.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Tests index this list directly and derive the day's item from it, so its order matters.
     */
    private val list = WisdomRepository.wisdomList
    /**
     * Built on the application context at field init, before any activity, so tests can seed it
     * before launch.
     */
    private val prefs = AppPreferencesManager(app)

    /** Starts MainActivity; a route is handed to its NavController as the graph's deep link. */
    private fun launch(route: String? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch(Intent(app, MainActivity::class.java).apply {
            if (route != null) data = Uri.parse(NavDestination.createRoute(route))
        })

    /**
     * The scenario is not closed here; it lives until the test ends.
     */
    private fun openWisdomTab() {
        launch()
        rule.skipToHome()
        rule.onNodeWithText("Wisdom").performClick()
    }

    @Test
    fun wisdomTabShowsDayItemSavesCountsAndShares() {
        openWisdomTab()
        // Day of year modulo list size: on day 45 with 30 items, for example, index 15 is shown.
        val item = list[LocalDate.now().dayOfYear % list.size]
        rule.onNodeWithText(item.arabicText).assertIsDisplayed()
        // The translation appears in straight double quotes and the source in upper case.
        rule.onNodeWithText("\"${item.translation}\"").assertIsDisplayed()
        rule.onNodeWithText(item.source.uppercase()).assertIsDisplayed()

        rule.onNodeWithContentDescription("Save").performClick()
        assertTrue(prefs.isWisdomSaved(item.id))
        // Save toggles, so a second click removes the id again.
        rule.onNodeWithContentDescription("Save").performClick()
        assertFalse(prefs.isWisdomSaved(item.id))

        rule.onNodeWithText("Tasbih").performClick()
        val circle = rule.onNodeWithText("TAP")
        repeat(3) { circle.performClick() }
        rule.onNodeWithText("3").assertIsDisplayed()
        rule.onNodeWithContentDescription("Reset").performClick()
        rule.onNodeWithText("0").assertIsDisplayed()
        // Two taps after reset leave 2, which must survive closing and reopening the counter.
        repeat(2) { circle.performClick() }
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNodeWithText("\"${item.translation}\"").assertIsDisplayed()
        rule.onNodeWithText("Tasbih").performClick()
        rule.onNodeWithText("2").assertIsDisplayed()

        rule.onNodeWithContentDescription("Share").performClick()
        // Robolectric records the started chooser; the shared intent sits inside it under
        // EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share text is the Arabic text, a blank line, then the translation, and it ends with
        // a line "- " plus the source in its original case; the text is the failure message.
        assertTrue(text, text.startsWith("${item.arabicText}\n\n${item.translation}"))
        assertTrue(text, text.endsWith("\n- ${item.source}"))
    }

    @Test
    fun savedCollectionListsInOrderWithReflectionsAndUnsaves() {
        val (second, fifth) = list[1] to list[4]
        // The fifth item is saved first, but the list must show the second above it, so order
        // follows list position, not save order.
        prefs.toggleSavedWisdom(fifth.id)
        prefs.toggleSavedWisdom(second.id)
        prefs.toggleSavedWisdom(99) // an id no item has is ignored
        prefs.saveReflection(second.id, "Hearts find rest")
        openWisdomTab()
        rule.onNodeWithContentDescription("Saved Collection").performClick()

        // fetchSemanticsNode fails unless exactly one node carries the text.
        val top = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top(second.translation) < top(fifth.translation))
        rule.onNodeWithText("Hearts find rest").assertIsDisplayed()
        rule.onNodeWithText("My Reflection").assertIsDisplayed() // one only: fifth has none

        // The clickable node beside a card's translation is that card's unsave control.
        val heart = { t: String -> rule.onNode(hasClickAction() and hasAnySibling(hasText(t))) }
        heart(second.translation).performClick()
        // Unsaving removes the card at once, not after a reload.
        rule.onNodeWithText(second.translation).assertDoesNotExist()
        assertFalse(prefs.isWisdomSaved(second.id))
        heart(fifth.translation).performClick()
        rule.onNodeWithText("No saved items yet.").assertIsDisplayed()
    }

    @Test
    fun duaRouteShowsTitleAndCategoryEntries() {
        // The title's & and = must come through the route and be shown unchanged.
        val first = launch(Screen.Dua.createRoute("Morning & Night = Peace", "Prayer"))
        rule.onNodeWithText("Morning & Night = Peace").assertIsDisplayed()
        // performScrollToNode fails if an entry is absent, so each Prayer entry must be listed.
        list.filter { it.category == "Prayer" }.forEach {
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it.translation))
        }
        // list[0] serves as an entry outside the category that must be left out.
        rule.onNodeWithText(list[0].translation).assertDoesNotExist()

        // Closed so the next activity's nodes are not matched alongside this one's.
        first.close()
        // With no arguments the title is "Dua" and the list is unfiltered, so even the last entry
        // is reachable.
        launch(Screen.Dua.createRoute())
        rule.onNodeWithText("Dua").assertIsDisplayed()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(list.last().translation))
    }

    @Test
    fun interceptorRouteCountsSevenSecondsThenOffersAnswers() {
        launch(Screen.Interceptor.route)
        // Captured once and rechecked through the countdown to show the quote never changes.
        val source = rule.onNodeWithText(WisdomRepository.randomWisdom.source.uppercase())
        rule.onNodeWithText("A Moment of Truth").assertIsDisplayed()
        rule.onNodeWithContentDescription("Silence Adhan").assertDoesNotExist()
        // Stepping half a second first puts each check mid-second: 7 at 0.5 s down to 1 at 6.5 s,
        // then the answers at 7.5 s.
        rule.mainClock.advanceTimeBy(500)
        for (second in 7 downTo 1) { // the same quote at each second of the countdown
            rule.onNodeWithText("$second").assertIsDisplayed()
            source.assertIsDisplayed()
            rule.mainClock.advanceTimeBy(1000)
        }
        rule.onNodeWithText("REFLECT").assertDoesNotExist()
        rule.onNodeWithText("YES, I'VE FINISHED").assertIsDisplayed()
        rule.onNodeWithText("NOT YET").assertIsDisplayed()
        source.assertIsDisplayed()
    }

    @Test
    fun mandatoryInterceptorCountsTenSecondsAndFinishesOnce() {
        var finished = 0
        // Replaces MainActivity's content with a mandatory interceptor; finished counts callback
        // calls.
        launch().onActivity { it.setContent { InterceptorScreen(isMandatory = true, onCountdownFinished = { finished++ }) } }
        rule.onNodeWithText("TIME FOR PRAYER").assertIsDisplayed()
        rule.onNodeWithContentDescription("Silence Adhan").assertIsDisplayed()
        rule.onNodeWithText("10").assertIsDisplayed()
        // At 9.5 s the display reads 1 and the callback has not fired.
        rule.mainClock.advanceTimeBy(9500)
        rule.onNodeWithText("1").assertIsDisplayed()
        assertEquals(0, finished)
        // At 14.5 s, well past ten seconds, the callback has fired exactly once.
        rule.mainClock.advanceTimeBy(5000)
        assertEquals(1, finished)
        rule.onNodeWithText("REMINDER").assertDoesNotExist()
    }
}
