/*
 * Checks the onboarding permissions page through its four switches, in the order location, usage
 * access, overlay and battery exemption. Each test reaches the page with usage access set to
 * MODE_DEFAULT. It then either feeds a permission result back to the activity by hand, or grants
 * everything through Robolectric shadows and cycles the activity through STARTED and RESUMED. The
 * assertions cover what each switch requests or opens, and that Continue appears only once all
 * four are granted. They also check that Continue leads to a Home from which back closes the app.
 */
package com.garvalio

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

// A tall screen: Robolectric's text is taller than a device's, and the permissions page doesn't scroll.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1200dp")
class PermissionsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use runs a fresh query and sees the nodes as they are after recomposition.
     */
    private val switches get() = rule.onAllNodes(isToggleable())

    private fun grantUsageAccess(mode: Int) {
        val appOps = rule.activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Sets the shadow AppOpsManager's usage-stats mode for this app's uid and package, which
        // is what the usage-access check reads.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), rule.activity.packageName, mode)
    }

    private fun toPermissions() {
        // MODE_DEFAULT rather than MODE_ALLOWED, so the usage switch starts off.
        grantUsageAccess(AppOpsManager.MODE_DEFAULT)
        rule.mainClock.advanceTimeBy(2500)
        rule.onNodeWithText("Let's set up").assertExists()
    }

    @Test
    fun cardsAskForLocationOrOpenTheirSettings() {
        toPermissions()
        (0..3).forEach { switches[it].assertIsOff() }
        switches[0].performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        // Exactly one permission is requested: coarse location, on its own.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        rule.runOnUiThread {
            // Robolectric shows no permission dialog, so the result is handed to the activity
            // directly. The activity must then turn the switch on by itself.
            rule.activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
            )
        }
        switches[0].assertIsOn()

        // Clears intents started earlier, so the next three nextStartedActivity calls return only
        // what these clicks start.
        shadowOf(rule.activity).clearNextStartedActivities()
        val opened = (1..3).map {
            switches[it].performClick()
            shadowOf(rule.activity).nextStartedActivity
        }
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, opened[0].action)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened[1].action)
        // The overlay intent targets this app through a package: URI built from its package name.
        assertEquals("package:com.garvalio", opened[1].dataString)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, opened[2].action)
        // The hint remains because only location has been granted.
        rule.onNodeWithText("Grant permissions to continue").assertExists()
    }

    @Test
    fun deniedLocationLeavesSwitchOff() {
        toPermissions()
        switches[0].performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
            )
        }
        // A denied result must leave the switch off.
        switches[0].assertIsOff()
    }

    @Test
    fun grantsAreReReadOnResumeThenContinueGoesHomeForGood() {
        toPermissions()
        rule.onNodeWithText("Continue").assertDoesNotExist()
        // The user grants all four in the system screens, then comes back.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        grantUsageAccess(AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(rule.activity.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(rule.activity.packageName, true)
        // Stepping back to STARTED and then to RESUMED runs onPause and onResume, which is when
        // the page re-reads the grants set above.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        (0..3).forEach { switches[it].assertIsOn() }
        rule.onNodeWithText("Grant permissions to continue").assertDoesNotExist()

        // Granted cards ask for nothing and open nothing.
        (0..3).forEach { switches[it].performClick() }
        // Both nulls show that clicking granted switches neither requested a permission nor opened
        // a settings screen.
        assertNull(shadowOf(rule.activity).lastRequestedPermission)
        assertNull(shadowOf(rule.activity).nextStartedActivity)

        // Continue exists only after all four grants, as checked at the start of this test.
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Assalamu Alaikum").assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Back from Home finishes the activity, so the permissions page was not kept behind Home.
        assertTrue(rule.activity.isFinishing)
    }
}
