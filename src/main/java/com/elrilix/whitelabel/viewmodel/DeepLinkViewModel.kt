package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import javax.inject.Inject

/**
 * Named by the Dagger component only; no screen shows it yet.
 */
class DeepLinkViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var accountManager: AccountManager

    override val title: String
        get() = ""

    init {
        // Fills accountManager. Reading it before this throws.
        DaggerService.appComponent.inject(this)
    }
}
