package com.elrilix.whitelabel.stubs

import rx.Observable
import rx.lang.kotlin.PublishSubject

/**
 * Stands in for the camera's QR decoder: there is no camera on this host, so `./run`'s
 * `scan <text>` command calls [see] with the text a real camera would have read.
 */
object QrCamera {

    private val seen = PublishSubject<String>()

    /** Texts read while a scanner screen listens; nothing is kept for a later listener. */
    val scans: Observable<String> = seen.asObservable()

    fun see(text: String) = seen.onNext(text)
}
