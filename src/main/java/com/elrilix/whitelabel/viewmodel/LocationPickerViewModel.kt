/*
 * Shows the device's current location and an address for it while the screen is active. The view
 * model owns its own LocationService, which starts on activation and stops on deactivation. Each
 * non-null fix is turned into an address on an io thread. Both values are then published on the
 * main thread, until the instance is destroyed.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.location.Geocoder
import android.location.Location
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.Variable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

/**
 * The device's current location and its address. The address comes from Android's Geocoder; when
 * the Geocoder has none, the coordinates stand in for it.
 */
class LocationPickerViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var context: Context
    @Inject lateinit var syncManager: SyncManager

    override val title = "Location"

    val location = Variable<Location?>(null)
    val address = Variable<String?>(null)
    /**
     * Built here from the context rather than injected, so starting and stopping it affects only
     * this instance.
     */
    private val locationService: LocationService

    init {
        DaggerService.appComponent.inject(this)
        locationService = LocationService(context)
        locationService.currentLocation.asObservable()
                .filter { it != null }
                .takeUntil(instanceDestroyedSubject)
                .observeOn(Schedulers.io())
                .map { it!! to addressOf(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Sets the address before the location, so an observer of location can read
                    // the matching address.
                    address.value = it.second
                    location.value = it.first
                }, { it.printStackTrace() })
    }

    private fun addressOf(location: Location): String {
        val found = try {
            // Asks for at most one result. Any exception from the lookup gives null, which falls
            // back to the coordinates.
            Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()?.getAddressLine(0)
        } catch (e: Exception) {
            null
        }
        // Example: 52.520008, 13.404954 gives "52.52001, 13.40495". Locale.US keeps a dot as the
        // decimal mark whatever the device locale.
        return found ?: String.format(Locale.US, "%.5f, %.5f", location.latitude, location.longitude)
    }

    override fun onActivated() {
        super.onActivated()
        locationService.start()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        locationService.stop()
    }

    companion object {
        fun create() = LocationPickerViewModel(JvmBundle())
    }
}
