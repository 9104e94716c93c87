package com.garvalio.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// The one Preferences DataStore of the app (supporter status, install time, counters).
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "garvalio_supporter")
