/*
 * Persists user settings such as reflections, blocked apps, saved wisdom and last location in one
 * private SharedPreferences file. Getters read straight from the file with a default for any
 * missing key. Setters use apply(), which updates the in-memory copy at once and writes to disk in
 * the background, so a read right after a save already sees the new value.
 */
package com.garvalio.util

import android.content.Context
import android.content.SharedPreferences

class AppPreferencesManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("garvalio_prefs", Context.MODE_PRIVATE)

    /**
     * Each reflection lives under its own key, e.g. id 7 maps to reflection_7; a missing key
     * yields an empty string.
     */
    fun getReflection(id: Int): String {
        return prefs.getString(REFLECTION_PREFIX + id, "") ?: ""
    }

    fun saveReflection(id: Int, text: String) {
        prefs.edit().putString(REFLECTION_PREFIX + id, text).apply()
    }

    fun saveBlockedApps(packageNames: Set<String>) {
        prefs.edit().putStringSet(BLOCKED_APPS_KEY, packageNames).apply()
    }

    fun getBlockedApps(): Set<String> {
        return prefs.getStringSet(BLOCKED_APPS_KEY, emptySet()) ?: emptySet()
    }

    fun isAppBlocked(packageName: String): Boolean {
        return getBlockedApps().contains(packageName)
    }

    fun getBlockDuration(): Int {
        return prefs.getInt(BLOCK_DURATION_KEY, 15)
    }

    fun saveBlockDuration(minutes: Int) {
        prefs.edit().putInt(BLOCK_DURATION_KEY, minutes).apply()
    }

    fun getSavedWisdomIds(): Set<String> {
        return prefs.getStringSet(SAVED_WISDOM_KEY, emptySet()) ?: emptySet()
    }

    fun toggleSavedWisdom(id: Int) {
        // Copied into a new set because the instance returned by getStringSet must not be modified
        // in place.
        val current = getSavedWisdomIds().toMutableSet()
        val idStr = id.toString()
        if (current.contains(idStr)) current.remove(idStr) else current.add(idStr)
        prefs.edit().putStringSet(SAVED_WISDOM_KEY, current).apply()
    }

    fun isWisdomSaved(id: Int): Boolean {
        return getSavedWisdomIds().contains(id.toString())
    }

    fun isAutoSilentEnabled(): Boolean {
        return prefs.getBoolean(AUTO_SILENT_KEY, true)
    }

    fun saveAutoSilentEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(AUTO_SILENT_KEY, enabled).apply()
    }

    /**
     * Coordinates are narrowed to Float, so reading them back keeps only about seven significant
     * digits; a null countryCode removes the stored code, after which getCountryCode returns its
     * default.
     */
    fun saveLocation(lat: Double, lon: Double, countryCode: String?) {
        prefs.edit()
            .putFloat(LATITUDE_KEY, lat.toFloat())
            .putFloat(LONGITUDE_KEY, lon.toFloat())
            .putString(COUNTRY_CODE_KEY, countryCode)
            .apply()
    }

    /**
     * These defaults are returned until saveLocation has been called.
     */
    fun getLatitude(): Double = prefs.getFloat(LATITUDE_KEY, 21.4225f).toDouble()
    fun getLongitude(): Double = prefs.getFloat(LONGITUDE_KEY, 39.8262f).toDouble()
    fun getCountryCode(): String? = prefs.getString(COUNTRY_CODE_KEY, "SA")

    /**
     * Read-only here, each false when its key is absent.
     */
    val enableZenMode: Boolean get() = prefs.getBoolean(ZEN_MODE_KEY, false)
    val isStrictModeEnabled: Boolean get() = prefs.getBoolean(STRICT_MODE_KEY, false)
    val isAdhanEnabled: Boolean get() = prefs.getBoolean(ADHAN_KEY, false)

    companion object {
        private const val BLOCKED_APPS_KEY = "blocked_apps"
        private const val BLOCK_DURATION_KEY = "block_duration"
        private const val SAVED_WISDOM_KEY = "saved_wisdom_ids"
        private const val AUTO_SILENT_KEY = "auto_silent"
        private const val LATITUDE_KEY = "last_lat"
        private const val LONGITUDE_KEY = "last_lon"
        private const val COUNTRY_CODE_KEY = "last_country"
        private const val REFLECTION_PREFIX = "reflection_"
        private const val ZEN_MODE_KEY = "zen_mode"
        private const val STRICT_MODE_KEY = "strict_mode"
        private const val ADHAN_KEY = "adhan_enabled"
    }
}
