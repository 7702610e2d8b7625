/*
 * Holds a fixed title, "News", that is not looked up from resources, plus a database, metadata
 * helper, context and share manager that are injected while the object is constructed.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.ShareManager
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * Named by the Dagger component only; no screen shows it yet.
 */
class NewsViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var context: Context
    @Inject lateinit var shareManager: ShareManager

    override val title: String
        get() = "News"

    init {
        DaggerService.appComponent.inject(this)
    }
}
