/*
 * Backs the main menu: its title is the configured app name, read from config on each access, and
 * config is injected when the object is constructed.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel
import javax.inject.Inject

class MainMenuViewModel(bundle: JvmBundle) : CheckUpdatesViewModel(bundle) {

    @Inject lateinit var config: Config

    override val title: String
        get() = config.appName

    init {
        DaggerService.appComponent.inject(this)
    }

    companion object {
        fun create() = MainMenuViewModel(JvmBundle())
    }
}
