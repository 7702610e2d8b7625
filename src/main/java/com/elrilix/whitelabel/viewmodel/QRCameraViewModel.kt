/*
 * Screen model for QR scanning: it sets a fixed screen title and has the app component inject its
 * dependencies when it is built.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.JvmBundle

class QRCameraViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    companion object {
        fun create() = QRCameraViewModel(JvmBundle())
        const val KEY_TAG = "LessonListVM"
    }

    override val title: String
        get() = "Scan QR code"

    init {
        DaggerService.appComponent.inject(this)
    }
}
