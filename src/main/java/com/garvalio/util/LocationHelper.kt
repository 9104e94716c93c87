/*
 * Wraps the Play services fused location client and the platform Geocoder to get a one-shot
 * position and turn coordinates into a city name or country code. Failures return a fallback
 * instead of throwing.
 */
package com.garvalio.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import java.util.Locale
import kotlinx.coroutines.tasks.await

class LocationHelper(private val context: Context) {

    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Lint's permission check is suppressed, so the caller must already hold location permission;
     * a SecurityException or any other failure returns null.
     */
    @SuppressLint("MissingPermission")
    suspend fun getCurrentLocation(): Location? {
        return try {
            val cancellationTokenSource = CancellationTokenSource()
            fusedLocationClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY,
                cancellationTokenSource.token
            ).await()
        } catch (e: Exception) {
            null
        }
    }

    fun getCityName(latitude: Double, longitude: Double): String {
        return try {
            // Geocoder lookups block, so these calls belong off the main thread.
            val geocoder = Geocoder(context, Locale.getDefault())
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            // An address with no locality, subLocality or adminArea gives "Unknown", an empty
            // result "Unknown Location", and an exception "My Location".
            if (!addresses.isNullOrEmpty()) {
                val address = addresses[0]
                address.locality ?: address.subLocality ?: address.adminArea ?: "Unknown"
            } else "Unknown Location"
        } catch (e: Exception) { "My Location" }
    }

    fun getCountryCode(latitude: Double, longitude: Double): String? {
        return try {
            val geocoder = Geocoder(context, Locale.getDefault())
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            // An empty list makes get(0) throw, which the catch turns into null.
            addresses?.get(0)?.countryCode
        } catch (e: Exception) { null }
    }
}
