/*
 * Starts a multiple-image pick for a question row, storing the row position on the controller
 * before the pick call is made.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.util.ViewBindingData

internal class PickImageClickListener(private val rootController: ObservationController, private val data: ViewBindingData<*, *>):View.OnClickListener {
    override fun onClick(view: View) {
        rootController.setRowListener(data.position)
        rootController.pickMultipleImage(true, true)
    }
}
