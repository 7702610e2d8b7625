package com.elrilix.whitelabel.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * Keeps the latest known location while started; it stays null without the location permission.
 */
class LocationService(private val context: Context) : LocationListener {
    /**
     * Starts null and keeps its last value after stop, so readers must handle null.
     */
    val currentLocation = Variable<Location?>(null)
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    fun start() {
        // Clears earlier requests first, so calling start twice does not stack registrations.
        stop()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission nothing is requested, and currentLocation keeps whatever it
            // held.
            return
        }
        for (provider in manager.getProviders(true)) {
            // Only the first provider with a cached fix seeds the value. Later fixes replace it
            // through onLocationChanged.
            manager.getLastKnownLocation(provider)?.let { if (currentLocation.value == null) currentLocation.value = it }
            // Each enabled provider reports at most every 10 s and after 10 m of movement, on the
            // main thread.
            manager.requestLocationUpdates(provider, 10_000L, 10f, this, Looper.getMainLooper())
        }
    }

    fun stop() {
        manager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        currentLocation.value = location
    }
}

/**
 * Injected into the screens that share items, which call nothing on it.
 */
class ShareManager

/**
 * Injected into the observation screen, which calls nothing on it.
 */
class AssignExternalManager
