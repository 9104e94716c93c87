/*
 * Renders the permissions onboarding screen. Four state flags record whether location, usage
 * access, overlay and battery-optimization exemption are granted; PermissionHelper fills them when
 * the screen first composes and again on each ON_RESUME. Location is requested through a
 * runtime-permission launcher whose callback writes its flag directly. The other three cards open
 * system settings pages, so their flags change only when the user comes back and the resume
 * observer runs. PermissionCard draws each row without state of its own, and both bottom buttons
 * navigate to Home whatever the flags say.
 */
package com.garvalio.ui.screens

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.garvalio.ui.components.GarvalioScaffold
import com.garvalio.ui.navigation.Screen
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.PermissionHelper

/**
 * Onboarding step that shows the four permissions the app relies on and a button to Home. Each
 * card's switch state is re-checked against the system, not stored.
 */
@Composable
fun PermissionsScreen(navController: NavController) {
    // The composition's context serves both the PermissionHelper checks and startActivity; it need
    // not be an Activity, which is why each settings intent below adds FLAG_ACTIVITY_NEW_TASK.
    val context = LocalContext.current
    // This owner keys the DisposableEffect below, so if the owner changes, the observer is removed
    // from the old lifecycle and attached to the new one.
    val lifecycleOwner = LocalLifecycleOwner.current
    val isDark = isSystemInDarkTheme()

    // Theme Colors
    val cardColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val bodyColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)

    // Permission states
    var locationGranted by remember { mutableStateOf(PermissionHelper.isLocationPermissionGranted(context)) }
    // These flags are remembered without keys, so the initial PermissionHelper checks run only
    // when the screen enters composition. After that they change only through the location
    // launcher callback or the ON_RESUME observer.
    var usageGranted by remember { mutableStateOf(PermissionHelper.isUsageStatsPermissionGranted(context)) }
    var overlayGranted by remember { mutableStateOf(PermissionHelper.isOverlayPermissionGranted(context)) }
    var batteryGranted by remember { mutableStateOf(PermissionHelper.isBatteryOptimizationExempt(context)) }

    // RequestPermission returns a single Boolean for the requested permission, and storing it
    // straight into locationGranted updates the card as soon as the dialog closes, without waiting
    // for the next resume.
    val locationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted -> locationGranted = isGranted }

    // Refresh permission states whenever the screen resumes (e.g. returning from settings)
    DisposableEffect(lifecycleOwner) {
        // All four checks run on resume because the settings pages return no result; coming back
        // from them is the only signal this screen gets that usage, overlay or battery access may
        // have changed.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                locationGranted = PermissionHelper.isLocationPermissionGranted(context)
                usageGranted = PermissionHelper.isUsageStatsPermissionGranted(context)
                overlayGranted = PermissionHelper.isOverlayPermissionGranted(context)
                batteryGranted = PermissionHelper.isBatteryOptimizationExempt(context)
            }
        }
        // A newly added observer is brought up to the lifecycle's current state, so on an already
        // resumed screen it receives ON_RESUME at once and re-runs the checks.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves composition stops it from writing to state
        // of a screen that is gone and from holding the captured context.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    GarvalioScaffold(
        title = "Permissions",
        onBackClick = { navController.popBackStack() }
    ) { _ ->
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Header + cards
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Circular badge above the heading; its background follows the dark-mode flag
                // while the icon keeps the primary tint.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(if (isDark) Color(0xFF333333) else Color(0xFFE8F5E9)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Security,
                        contentDescription = "Security",
                        modifier = Modifier.size(20.dp),
                        tint = GarvalioPrimary
                    )
                }

                Column {
                    Text(
                        "Let's set up",
                        style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
                        color = titleColor
                    )
                    Text(
                        "Garvalio",
                        style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
                        color = GarvalioPrimary
                    )
                }

                Text(
                    "To help you focus during prayer, we need a few permissions. Your data stays private on your device.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = bodyColor,
                    lineHeight = 20.sp
                )

                // The callback ignores the Boolean the switch reports and acts only while the flag
                // is false. Tapping an already granted switch therefore does nothing, and it stays
                // on because isChecked comes from the flag rather than from the tap.
                PermissionCard(
                    icon = Icons.Default.Navigation,
                    title = "Location",
                    description = "Required to calculate accurate prayer times.",
                    isChecked = locationGranted,
                    onCheckedChange = {
                        if (!locationGranted) {
                            // Only ACCESS_COARSE_LOCATION is requested here. The launcher result
                            // reflects just that permission, and the next resume replaces it with
                            // whatever PermissionHelper's own check returns.
                            locationLauncher.launch(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        }
                    },
                    backgroundColor = cardColor,
                    titleColor = titleColor,
                    bodyColor = bodyColor,
                    isDark = isDark
                )

                PermissionCard(
                    icon = Icons.Default.Smartphone,
                    title = "App Usage",
                    description = "Detects distracting apps during prayer windows.",
                    isChecked = usageGranted,
                    onCheckedChange = {
                        if (!usageGranted) {
                            // Usage access has no runtime dialog, so the user is sent to the
                            // system usage-access list, and usageGranted stays false until the
                            // resume observer sees the change.
                            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        }
                    },
                    backgroundColor = cardColor,
                    titleColor = titleColor,
                    bodyColor = bodyColor,
                    isDark = isDark,
                    iconTint = Color(0xFFE65100),
                    iconBgTint = if (isDark) Color(0xFF4E342E) else Color(0xFFFFF3E0)
                )

                PermissionCard(
                    icon = Icons.Default.Layers,
                    title = "Screen Overlay",
                    description = "Enables the gentle blocking screen.",
                    isChecked = overlayGranted,
                    onCheckedChange = {
                        if (!overlayGranted) {
                            // The "package:" data URI opens the overlay settings page for this app
                            // specifically, rather than the full list of apps.
                            val intent = Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:${context.packageName}")
                            ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                            context.startActivity(intent)
                        }
                    },
                    backgroundColor = cardColor,
                    titleColor = titleColor,
                    bodyColor = bodyColor,
                    isDark = isDark,
                    iconTint = Color(0xFF3F51B5),
                    iconBgTint = if (isDark) Color(0xFF283593) else Color(0xFFE8EAF6)
                )

                PermissionCard(
                    icon = Icons.Default.BatteryChargingFull,
                    title = "Battery Focus",
                    description = "Ensures Garvalio stays awake to protect your prayers.",
                    isChecked = batteryGranted,
                    onCheckedChange = {
                        if (!batteryGranted) {
                            // This action carries no package URI and opens the general
                            // battery-optimization list, where the user has to find the app;
                            // batteryGranted changes only on the next resume.
                            val intent =
                                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                            context.startActivity(intent)
                        }
                    },
                    backgroundColor = cardColor,
                    titleColor = titleColor,
                    bodyColor = bodyColor,
                    isDark = isDark,
                    iconTint = Color(0xFF4CAF50),
                    iconBgTint = if (isDark) Color(0xFF1B5E20) else Color(0xFFE8F5E9)
                )

            }

            // Bottom buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Recomputed on every recomposition that reads a changed flag. For example, if
                // location, usage and overlay are true but battery is false, the result is false
                // and the button shows the dimmed, 0.6-alpha "Grant permissions to continue"
                // style.
                val allGranted =
                    locationGranted && usageGranted && overlayGranted && batteryGranted

                // The button is never disabled, so onClick navigates to Home whether or not
                // allGranted is true; the flags affect only the button's colour and label.
                Button(
                    onClick = {
                        navController.navigate(Screen.Home.route) {
                            // Popping up to Permissions inclusive removes onboarding from the back
                            // stack, so pressing back on Home leaves the app instead of returning
                            // here.
                            popUpTo(Screen.Permissions.route) { inclusive = true }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(26.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (allGranted) GarvalioPrimary else GarvalioPrimary.copy(
                            alpha = 0.6f
                        )
                    )
                ) {
                    Text(
                        if (allGranted) "Continue" else "Grant permissions to continue",
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp
                    )
                }

                // Skip runs the same navigation as the main button, including the inclusive
                // popUpTo, so both exits leave the back stack in the same shape.
                TextButton(onClick = {
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Permissions.route) { inclusive = true }
                    }
                }) {
                    Text("Skip for now", color = bodyColor, fontSize = 15.sp)
                }
            }
        }
    }
}

/**
 * Draws one permission row: an icon badge, the title and switch on one line, and the description
 * underneath. It holds no state, so the switch position is whatever isChecked the caller passes,
 * and a null iconBgTint falls back to the same tint pair as the screen header badge.
 */
@Composable
fun PermissionCard(
    icon: ImageVector,
    title: String,
    description: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    backgroundColor: Color,
    titleColor: Color,
    bodyColor: Color,
    isDark: Boolean,
    iconTint: Color = GarvalioPrimary,
    iconBgTint: Color? = null
) {
    // Default icon background tint fallback
    val finalIconBgTint = iconBgTint ?: if (isDark) Color(0xFF333333) else Color(0xFFE8F5E9)

    // Clipping before background gives the fill rounded corners, and applying padding after
    // background keeps the 20dp inset inside the coloured card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(backgroundColor)
            .padding(20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(finalIconBgTint),
                contentAlignment = Alignment.Center
            ) {
                // The contentDescription is null because the title text beside the icon already
                // names the permission, so screen readers do not announce it twice.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = iconTint,
                    modifier = Modifier.size(24.dp)
                )
            }

            Spacer(Modifier.width(16.dp))

            // weight(1f) gives this column the width left after the 48dp badge and 16dp spacer, so
            // the switch stays against the card's right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title's weight takes the free width in the row, so a long title wraps
                    // instead of pushing the switch out of the card.
                    Text(
                        title,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color = titleColor,
                        modifier = Modifier.weight(1f)
                    )
                    // A Compose Switch does not toggle itself. It reports the tap through
                    // onCheckedChange and redraws only when the caller passes a new isChecked.
                    Switch(
                        checked = isChecked,
                        onCheckedChange = onCheckedChange,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = GarvalioPrimary,
                            uncheckedThumbColor = Color.White,
                            uncheckedTrackColor = if (isDark) Color.DarkGray else Color(0xFFE0E0E0)
                        )
                    )
                }
                // A small gap separates the title row from the description.
                Spacer(Modifier.height(4.dp))
                Text(
                    description,
                    style = MaterialTheme.typography.bodyMedium,
                    color = bodyColor,
                    lineHeight = 20.sp
                )
            }
        }
    }
}
