// Stand-in for Google Play services location (com.google.android.gms:play-services-location).
// Play services is a host app that is not present here, so this hands on to Android's own
// LocationManager.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
