package com.garvalio.util

import android.graphics.drawable.Drawable

/**
 * Represents an installed application on the device.
 * @property packageName The unique package name of the app (e.g., com.instagram.android).
 * @property name The display name of the app (e.g., Instagram).
 * @property icon The app's icon Drawable for display.
 * @property isSystemApp Whether the app has the system flag set.
 */
data class InstalledApp(
    val packageName: String,
    val name: String,
    val icon: Drawable,
    val isSystemApp: Boolean
)
