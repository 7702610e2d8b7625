/*
 * Carries one image's local filename and server URL from create, through the bundle, to the
 * viewer; both fields are read once, at construction.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * One image to show full screen: its local file, or the server's copy once synced.
 */
class PhotoViewerViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite

    override val title = "Photo"

    val filename: String? = bundle.string(KEY_FILENAME)
    val url: String? = bundle.string(KEY_URL)

    init {
        DaggerService.appComponent.inject(this)
    }

    companion object {
        const val KEY_FILENAME = "PhotoViewerViewModel.filename"
        const val KEY_URL = "PhotoViewerViewModel.url"

        /**
         * Either value may be null; both are stored under the fixed keys that the properties above
         * read back.
         */
        fun create(image: Image) = PhotoViewerViewModel(JvmBundle().put(KEY_FILENAME, image.filename).put(KEY_URL, image.url))
    }
}
