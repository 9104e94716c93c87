/*
 * Tests SupporterManager's card rule and entitlement sync, AppListProvider's launcher list, and
 * AppPreferencesManager's saved-wisdom toggles against the process-wide DataStore. Each test
 * starts from an empty DataStore, and store rewrites the three supporter keys then returns the
 * card decision at once. The app list test registers launcher activities with Robolectric's
 * package manager and checks duplicates and sort order.
 */
package com.garvalio.util

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SupporterRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val manager = SupporterManager(context)
    /**
     * 86,400,000 ms.
     */
    private val day = 24 * 60 * 60 * 1000L

    // The DataStore is one per process and outlives a test: start each test from an empty one.
    @Before
    fun clearDataStore() = runBlocking<Unit> { context.dataStore.edit { it.clear() } }

    /**
     * Stores the install time as now minus installedAgo so age is measured at call time; null
     * leaves the key absent.
     */
    private fun store(installedAgo: Long?, distractions: Int, supporter: Boolean = false) = runBlocking {
        context.dataStore.edit {
            it.clear()
            if (installedAgo != null) it[longPreferencesKey("first_install_time")] = System.currentTimeMillis() - installedAgo
            it[intPreferencesKey("distractions_avoided_count")] = distractions
            it[booleanPreferencesKey("is_supporter")] = supporter
        }
        manager.shouldShowSupporterCard()
    }

    @Test
    fun supporterCardNeedsFiveDaysMoreThanTwentyDistractionsAndNoSupporter() {
        assertFalse(store(installedAgo = null, distractions = 100))
        // One minute short of five days is too new.
        assertFalse(store(installedAgo = 5 * day - 60_000, distractions = 21))
        // Exactly five days passes, since a few ms elapse before the check.
        assertTrue(store(installedAgo = 5 * day, distractions = 21))
        // 20 is not enough; the count must exceed 20.
        assertFalse(store(installedAgo = 30 * day, distractions = 20))
        assertFalse(store(installedAgo = 30 * day, distractions = 21, supporter = true))
    }

    @Test
    fun unpaidSyncClearsAnEarlierSupporterStatus() = runBlocking<Unit> {
        // Stores true first so the sync has something to clear.
        manager.setSupporterStatus(true)
        manager.syncSupporterStatus()
        // The stand-in answers unpaid, so the stored true turns false (or the wait times out).
        withTimeout(5_000) { manager.isSupporter.first { !it } }
    }

    @Test
    fun appListKeepsOnePerPackageSortedByName() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The activity name includes the label, so two entries for one package stay distinct.
        fun activity(pkg: String, label: String) = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = pkg
                name = "$pkg.Main$label"
                nonLocalizedLabel = label
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            }
        }
        val pm = shadowOf(context.packageManager)
        pm.addResolveInfoForIntent(launcher, activity("a.zoom", "Zoom"))
        pm.addResolveInfoForIntent(launcher, activity("b.apple", "apple"))
        pm.addResolveInfoForIntent(launcher, activity("c.two", "Bravo One"))
        // Second launcher activity for c.two; only one may survive, and the expected list shows
        // "Bravo" kept.
        pm.addResolveInfoForIntent(launcher, activity("c.two", "Bravo"))

        // Drops the package under test so only the entries added here are compared.
        val apps = AppListProvider(context).installedApps.filter { it.packageName != context.packageName }
        // Ordering is case-sensitive: "Zoom" precedes "apple" because 'Z' (90) comes before 'a'
        // (97).
        assertEquals(listOf("Bravo", "Zoom", "apple"), apps.map { it.name })
        assertEquals(listOf("c.two", "a.zoom", "b.apple"), apps.map { it.packageName })
    }

    @Test
    fun toggleSavedWisdomTwiceSavesThenRemoves() {
        val prefs = AppPreferencesManager(context)
        prefs.toggleSavedWisdom(3)
        prefs.toggleSavedWisdom(7)
        assertTrue(prefs.isWisdomSaved(3))
        // Ids are stored as strings.
        assertEquals(setOf("3", "7"), prefs.getSavedWisdomIds())
        prefs.toggleSavedWisdom(3)
        assertFalse(prefs.isWisdomSaved(3))
        assertEquals(setOf("7"), prefs.getSavedWisdomIds())
    }
}
