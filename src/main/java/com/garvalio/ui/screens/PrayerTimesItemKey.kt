package com.garvalio.ui.screens

// Default per-item lambda for items(): always yields null.
object PrayerTimesItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every argument, whatever its value.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
