// Stand-in for Google Play services' fused location client (see LocationServices.kt): answers
// with the newest last known fix among Android's enabled location providers.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(private val context: Context) {

    /**
     * Returns a completed Task holding the newest last known location of the enabled providers,
     * or null when there is none. The priority and token are accepted but not needed, since the
     * answer is immediate. A missing location permission fails the Task with a SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            Tasks.forResult(
                manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            )
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }
    }
}
