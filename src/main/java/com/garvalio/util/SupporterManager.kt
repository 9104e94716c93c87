/*
 * Stores an install time, a distraction counter and a supporter flag in the context's preferences
 * DataStore and uses them to decide whether to show a supporter card. The two flows and
 * shouldShowSupporterCard read the same three keys that the suspend setters write. Until
 * initInstallTime has run, the card check returns false. syncSupporterStatus asks RevenueCat for
 * the "supporter" entitlement and saves the answer through setSupporterStatus.
 */
package com.garvalio.util

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SupporterManager(private val context: Context) {

    val distractionsAvoidedCount: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[DISTRACTIONS_AVOIDED_COUNT] ?: 0
    }

    val isSupporter: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[IS_SUPPORTER] ?: false
    }

    /**
     * Records the time only when no value exists yet, so later calls keep the first install time.
     */
    suspend fun initInstallTime() {
        val prefs = context.dataStore.data.first()
        if (prefs[FIRST_INSTALL_TIME] == null) {
            context.dataStore.edit { settings ->
                settings[FIRST_INSTALL_TIME] = System.currentTimeMillis()
            }
        }
    }

    suspend fun incrementDistractionsAvoided() {
        // Reading and writing inside one edit means an absent count is treated as 0 and becomes 1.
        context.dataStore.edit { settings ->
            val current = settings[DISTRACTIONS_AVOIDED_COUNT] ?: 0
            settings[DISTRACTIONS_AVOIDED_COUNT] = current + 1
        }
    }

    suspend fun setSupporterStatus(isSupporter: Boolean) {
        context.dataStore.edit { settings ->
            settings[IS_SUPPORTER] = isSupporter
        }
    }

    /**
     * Returns at once, and the result is written later on an IO coroutine. A missing entitlement
     * counts as inactive and stores false.
     */
    fun syncSupporterStatus() {
        Purchases.sharedInstance.getCustomerInfoWith(
            onError = {
                // Errors are ignored; the stored status is left unchanged
            },
            onSuccess = { customerInfo ->
                val isActive = customerInfo.entitlements["supporter"]?.isActive == true
                GlobalScope.launch(Dispatchers.IO) {
                    setSupporterStatus(isActive)
                }
            }
        )
    }

    suspend fun shouldShowSupporterCard(): Boolean {
        val prefs = context.dataStore.data.first()
        // With no stored install time, the card is never shown.
        val installTime = prefs[FIRST_INSTALL_TIME] ?: return false
        val distractionsCount = prefs[DISTRACTIONS_AVOIDED_COUNT] ?: 0
        val isSupporter = prefs[IS_SUPPORTER] ?: false

        if (isSupporter) return false

        // 5 days in milliseconds: 5 * 24 * 60 * 60 * 1000 = 432,000,000
        val fiveDaysInMillis = 432_000_000L
        val currentTime = System.currentTimeMillis()
        val appUsedMoreThanFiveDays = (currentTime - installTime) >= fiveDaysInMillis
        
        // Installed 6 days ago with 21 distractions gives true, while exactly 20 distractions or 4
        // days gives false.
        return appUsedMoreThanFiveDays && distractionsCount > 20
    }

    companion object {
        private val FIRST_INSTALL_TIME = longPreferencesKey("first_install_time")
        private val DISTRACTIONS_AVOIDED_COUNT = intPreferencesKey("distractions_avoided_count")
        private val IS_SUPPORTER = booleanPreferencesKey("is_supporter")
    }
}
