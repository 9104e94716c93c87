/*
 * Drives MainActivity's settings screens, firewall app picker, supporter page and home supporter
 * card under Robolectric, and checks what each shows as well as what lands in
 * AppPreferencesManager and the DataStore. The order-0 rule empties the DataStore and records
 * startedAt before the order-1 compose rule launches the activity, and it clears test entitlements
 * after the activity is gone. Small helpers find nodes by text: row scrolls the single scrollable
 * container until a row is composed, switches collects toggleables beside a label, and stored
 * reads one key's current value. Most tests leave Settings through Home and come back to prove
 * values are read back from storage.
 */
package com.garvalio

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garvalio.util.AppPreferencesManager
import com.garvalio.util.dataStore
import com.revenuecat.purchases.Purchases
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The fixed 411x1200 dp screen keeps the layout, and so the row positions compared in the firewall
 * test, the same on every run.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1200dp")
class SettingsTest {
    /**
     * Lower bound for the install time the app writes on start, checked in the last test.
     */
    private var startedAt = 0L

    // The supporter DataStore outlives a test: empty it before MainActivity starts; unpay after.
    @get:Rule(order = 0)
    val fresh = object : ExternalResource() {
        // runBlocking makes the clear finish before the outer rule hands over to the compose rule,
        // so MainActivity never sees stale keys.
        override fun before() = runBlocking<Unit> {
            ApplicationProvider.getApplicationContext<android.content.Context>().dataStore.edit { it.clear() }
            // Taken after the clear and before launch, so any install time written by this launch
            // is at or after it.
            startedAt = System.currentTimeMillis()
        }
        override fun after() { Purchases.sharedInstance.activeEntitlementIdsForTest = emptySet() }
    }

    /**
     * Order 1 nests this rule inside fresh: the activity starts after the clear and is torn down
     * before after() runs.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy because rule.activity exists only once the compose rule has launched it, which is after
     * field initialisation.
     */
    private val prefs by lazy { AppPreferencesManager(rule.activity) }
    private val installTime = longPreferencesKey("first_install_time")

    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * onNodeWithText needs exactly one match, so a missing or repeated label fails the tap.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun settings() { rule.skipToHome(); tap("Settings") }
    /**
     * The first call needs exactly one scrollable node and brings a lazily composed row into
     * existence; performScrollTo then moves it fully on screen so a click lands on it.
     */
    private fun row(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text).performScrollTo()
    }
    /**
     * Matches every toggleable that shares a parent with the label, in tree order, so one label
     * beside two switches yields two entries.
     */
    private fun switches(text: String) = rule.onAllNodes(isToggleable() and hasAnySibling(hasText(text)))
    /**
     * Reads one snapshot with first(); a key never written comes back null.
     */
    private fun <T> stored(key: Preferences.Key<T>) = runBlocking { rule.activity.dataStore.data.first()[key] }

    @Test
    fun upperSettingsRowsSaveAndShowAgain() {
        settings()
        // Auto-Silent starts on after the clear, so the first tap on the row text turns it off.
        tap("Auto-Silent Mode")
        assertEquals("Auto-Silent: OFF", toast())
        assertFalse(prefs.isAutoSilentEnabled())
        tap("Auto-Silent Mode")
        assertEquals("Auto-Silent: ON", toast())
        // Counts toasts so the next step can prove the switch itself toggles without showing one.
        val toasts = ShadowToast.shownToastCount()
        rule.onNode(isToggleable() and hasParent(hasText("Auto-Silent Mode"))).performClick()
        assertFalse(prefs.isAutoSilentEnabled())
        assertEquals(toasts, ShadowToast.shownToastCount())
        tap("Block Duration")
        // The dialog option reads "45 minutes", while the row shows the short "45 min".
        tap("45 minutes")
        rule.onNodeWithText("45 min").assertExists()
        assertEquals(45, prefs.getBlockDuration())
        tap("Next Prayer Features")
        assertEquals("Enable via Home Screen 'Next Prayer' card", toast())

        // Going to Home and back recomposes Settings from stored values, not from in-memory state.
        tap("Home"); tap("Settings")
        rule.onNodeWithText("45 min").assertExists()
        rule.onNode(isToggleable() and hasParent(hasText("Auto-Silent Mode"))).assertIsOff()
    }

    @Test
    fun lowerSettingsListSavesAndShowsStoredValues() {
        // Mode 0 is a private file; commit writes synchronously so both flags are stored before
        // Settings opens.
        rule.activity.getSharedPreferences("garvalio_prefs", 0).edit()
            .putBoolean("zen_mode", true).putBoolean("adhan_enabled", true).commit()
        settings()
        row("Default Block Duration").performClick()
        // The lower dialog's label is "120 Minutes"; the lower row then shows "120 minutes" and
        // the upper row "120 min".
        tap("120 Minutes")
        rule.onNodeWithText("120 minutes").assertExists()
        assertEquals(120, prefs.getBlockDuration())
        switches("Zen Mode")[0].assertIsOn()
        switches("Zen Mode")[1].assertIsOff() // Browser Defense
        switches("Auto-Silent")[0].assertIsOn() // Adhan Audio
        // Starts on and is clicked once, so the stored flag must become false.
        switches("Auto-Silent")[1].assertIsOn().performScrollTo().performClick()
        assertFalse(prefs.isAutoSilentEnabled())

        tap("Home"); tap("Settings")
        // Both rows may sit below the fold, so row scrolls to each before its existence is
        // implied.
        row("120 min")
        row("120 minutes")
        switches("Auto-Silent")[1].assertIsOff()
    }

    @Test
    fun firewallSettingsSavesSelectedApps() {
        val pm = shadowOf(rule.activity.packageManager)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Registers the package and, for each of activities, one launcher entry with a distinct
        // activity name but the same label.
        fun install(pkg: String, label: String, category: Int, activities: Int = 1) {
            val app = ApplicationInfo().apply { packageName = pkg; this.category = category }
            pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = app })
            repeat(activities) { n ->
                pm.addResolveInfoForIntent(launcher, ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        packageName = pkg; name = "$pkg.Main$n"; nonLocalizedLabel = label; applicationInfo = app
                    }
                })
            }
        }
        // Two launcher activities for zeta.chat: the later single-match taps on "Zeta Chat" fail
        // unless the picker shows the package once.
        install("zeta.chat", "Zeta Chat", ApplicationInfo.CATEGORY_SOCIAL, activities = 2)
        install("atlas.maps", "Atlas", ApplicationInfo.CATEGORY_MAPS)
        settings()
        row("Firewall Settings").performClick()

        rule.onNodeWithText("Social & Communication · Often distracting").assertExists()
        rule.onNodeWithText("Maps & Navigation").assertExists()
        val atlas = rule.onNodeWithText("Atlas").getBoundsInRoot().top
        // A smaller top means the Atlas row is drawn above the Zeta Chat row.
        assertTrue(atlas < rule.onNodeWithText("Zeta Chat").getBoundsInRoot().top)
        // Atlas is tapped twice and ends unselected, so only zeta.chat should be saved.
        tap("Atlas"); tap("Zeta Chat"); tap("Atlas")
        tap("Save")
        assertEquals(setOf("zeta.chat"), prefs.getBlockedApps())
        assertTrue(prefs.isAppBlocked("zeta.chat"))
        assertFalse(prefs.isAppBlocked("atlas.maps"))

        // Reopening the picker must show the saved selection: Zeta Chat on, Atlas off.
        row("Firewall Settings").performClick()
        rule.onNode(isToggleable() and hasParent(hasText("Zeta Chat"))).assertIsOn()
        rule.onNode(isToggleable() and hasParent(hasText("Atlas"))).assertIsOff()
    }

    @Test
    fun supporterPageOffersPlansAndShowsEntitlement() {
        settings()
        row("BECOME A SUPPORTER").performClick()
        listOf("Monthly", "Yearly", "Lifetime").forEach { rule.onNodeWithText(it).assertExists() }
        // No plan was chosen, so the message names Yearly as the preselected plan.
        tap("Become a Supporter")
        assertEquals("Processing Yearly payment...", toast())
        tap("Monthly")
        tap("Become a Supporter")
        assertEquals("Processing Monthly payment...", toast())

        rule.onNodeWithContentDescription("Close").performClick()
        // The grant is made after the page closes; reopening must read it and show the supporter
        // state.
        Purchases.sharedInstance.grantEntitlementForTest("supporter")
        row("BECOME A SUPPORTER").performClick()
        rule.onNodeWithText("You are a Supporter!").assertExists()
    }

    @Test
    fun homeShowsCountAndSupporterCardAndMainActivitySyncs() {
        // The install time is written asynchronously after launch, so the test polls up to 10
        // seconds.
        rule.waitUntil(10_000) { stored(installTime) != null }
        // Being within startedAt and now proves this launch wrote it, not an earlier test.
        assertTrue(stored(installTime)!! in startedAt..System.currentTimeMillis())
        // 6 × 24 × 60 × 60 × 1000 = 518,400,000 ms.
        val sixDaysAgo = System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L
        runBlocking {
            rule.activity.dataStore.edit {
                // Six days and 21 distractions meet the supporter card rule tested in
                // SupporterRulesTest.
                it[installTime] = sixDaysAgo
                it[intPreferencesKey("distractions_avoided_count")] = 21
            }
        }
        // Home is opened only after the edit so it reads the new values.
        rule.skipToHome()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Enjoying Garvalio?")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("21").assertExists()
        tap("Become a Supporter")
        rule.onNodeWithText("Become an Garvalio Supporter").assertExists()

        Purchases.sharedInstance.grantEntitlementForTest("supporter")
        // Recreating runs MainActivity's startup again, which must sync the granted entitlement
        // into is_supporter.
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { stored(booleanPreferencesKey("is_supporter")) == true }
        // The restart must keep an existing install time rather than write a new one.
        assertEquals(sixDaysAgo, stored(installTime))
    }
}
