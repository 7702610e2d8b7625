package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.JvmBundle
import javax.inject.Inject

/**
 * Named by the Dagger component only; no screen shows it yet.
 */
class ForgotCredentialViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var service: NetworkService

    override val title: String
        get() = "Forgot Password"

    init {
        // Fills service. Reading it before this throws.
        DaggerService.appComponent.inject(this)
    }
}
