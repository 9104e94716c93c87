/*
 * Holds one prayer's name, display time and numeric hour and minute.
 */
package com.garvalio.util

data class PrayerTime(
    val name: String,
    val time: String,
    val hour: Int,
    val minute: Int
)
