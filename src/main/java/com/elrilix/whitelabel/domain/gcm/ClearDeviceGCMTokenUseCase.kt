/*
 * Unregisters the device's push token on the server when a non-empty token is stored, then reports
 * completion through the callback. The network call runs on the IO scheduler, and its result is
 * handled on the main thread. With no token, the callback fires at once, so callers get onFinished
 * on both paths.
 */
package com.elrilix.whitelabel.domain.gcm

import android.util.Log

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithCallback
import com.elrilix.whitelabel.domain.base.OnUseCaseFinished
import com.elrilix.whitelabel.network.DELETEGCMDevice
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.NotificationManager

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class ClearDeviceGCMTokenUseCase(var notificationManager : NotificationManager,
                                 var service : NetworkService) : BaseUseCaseWithCallback() {
    override fun run(callback: OnUseCaseFinished) {
       var token = notificationManager.notificationToken

        // if there is token clear it
        if (token!=null && token.isNotEmpty()) {
            service.removeDeviceToken(notificationManager.notificationToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onError { }
                    .onErrorReturn {
                        // A failed removal is replaced by an empty response, so the subscriber
                        // below still clears the sent flag and calls back.
                        DELETEGCMDevice()

                    }
                    .subscribe { response ->
                        Log.d("CCSFirebaseService", "token removed $response")
                        // Clearing the flag lets SendDeviceGCMTokenUseCase register a token again
                        // on a later run.
                        notificationManager.notificationTokenSend = false
                        callback.onFinished()
                    }
        } else {
            // local only clear, callback
            callback.onFinished()
        }

    }
}
