/*
 * A view model titled by the injected Config's analytics text, with its context, database and
 * config set by the app component during construction.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * Named by the Dagger component only; no screen shows it yet.
 */
class AnalyticsViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var context: Context
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var config: Config

    override val title: String
        get() = config.analyticsDisplay

    /**
     * Runs before any read of title, whose getter needs the lateinit config.
     */
    init {
        DaggerService.appComponent.inject(this)
    }
}
