/*
 * Lets the user confirm the current location and its address. Each emission of the view model's
 * location stream enables the use button once a location exists and re-reads the address text. A
 * click sends the coordinates and address to the listener, then pops this screen. The listener is
 * held only as the target controller, so the bundle constructor sets no listener of its own.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.google.android.gms.maps.model.LatLng

/**
 * Shows the current location and its address and hands them to the LocationPickerListener it was
 * opened for (kept as the target controller). There is no map, so no snapshot file is given.
 */
class LocationPickerController : BaseController<LocationPickerViewModel> {

    interface LocationPickerListener {
        fun onLocationPicked(location: LatLng?, address: String?, filepath: String?)
    }

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: LocationPickerViewModel, listener: LocationPickerListener) : super(viewModel) {
        // The cast throws if the listener is not a Controller, since only a Controller can be a
        // target.
        targetController = listener as Controller
    }

    override val layoutResId = R.layout.controller_location_picker
    override val menuResId = 0

    override fun onBindView(view: View) {
        super.onBindView(view)
        val useButton = view.findViewById<Button>(R.id.btnUseLocation)
        viewModel.location.asObservable()
                .bindToLifecycle(this)
                .subscribe { location ->
                    useButton.isEnabled = location != null
                    // The address is read from its current value only when the location stream
                    // emits, so a newer address shows on the next location emission; until then
                    // the finding-location text is shown.
                    view.findViewById<TextView>(R.id.tvAddress).text = viewModel.address.value
                            ?: activity!!.getString(R.string.finding_location)
                }
        useButton.setOnClickListener {
            // A click before any location is known does nothing, even though the button should
            // still be disabled then.
            val location = viewModel.location.value ?: return@setOnClickListener
            val listener = targetController as LocationPickerListener?
            listener?.onLocationPicked(LatLng(location.latitude, location.longitude), viewModel.address.value, null)
            // The listener is called before the pop, so it already holds the result when the
            // screen below comes back.
            router.popController(this)
        }
    }
}
