package com.garvalio.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data class representing a single prayer with its calculated status and next countdown.
 */
data class PrayerData(
    val name: String,
    val time: String,
    val icon: ImageVector,
    val status: PrayerStatus,
    val nextIn: String? = null
)
