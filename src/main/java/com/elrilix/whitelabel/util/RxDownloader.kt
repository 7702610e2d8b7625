package com.elrilix.whitelabel.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.elrilix.whitelabel.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException

/**
 * Downloads files into the app's own storage; a file already there is not fetched again.
 */
class RxDownloader private constructor(private val context: Context) {
    private val client = OkHttpClient()

    /**
     * Slashes become underscores, so "a/b.pdf" lands in downloads as "a_b.pdf".
     */
    private fun file(fileName: String) = File(File(context.filesDir, "downloads").apply { mkdirs() }, fileName.replace('/', '_'))

    /**
     * A download in progress does not count, as it is written to the .part file.
     */
    fun hasCachedFile(fileName: String): Boolean = file(fileName).exists()

    fun download(url: String, fileName: String, mimeType: String): Observable<Uri> = Observable.fromCallable {
        val target = file(fileName)
        // A file already present is returned as it is, whatever url or mimeType is passed.
        if (!target.exists()) {
            // Written under another name first, so a broken download never counts as cached.
            val part = File(target.path + ".part")
            // use closes the response, also when a failed status throws.
            client.newCall(Request.Builder().url(url).header("Accept", mimeType).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                part.outputStream().use { response.body!!.byteStream().copyTo(it) }
            }
            part.renameTo(target)
        }
        uriFor(target)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    // Other apps get a content Uri from the app's provider (its paths include filesDir); without
    // the provider in the manifest a file Uri is the fallback.
    private fun uriFor(file: File): Uri = try {
        FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", file)
    } catch (e: IllegalArgumentException) {
        Uri.fromFile(file)
    }

    companion object {
        private var instance: RxDownloader? = null

        /**
         * Built with the application context, so the singleton holds no activity.
         */
        fun instance(context: Context): RxDownloader =
                instance ?: RxDownloader(context.applicationContext).also { instance = it }
    }
}
