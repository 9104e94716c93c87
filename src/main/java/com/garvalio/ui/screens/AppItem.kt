package com.garvalio.ui.screens

import android.graphics.drawable.Drawable

/**
 * Represents an installed app in the user's app-selection screen.
 */
data class AppItem(
    val packageName: String,
    val name: String,
    val category: String,
    val icon: Drawable?,
    val isOftenDistracting: Boolean,
    var isSelected: Boolean = false
)
