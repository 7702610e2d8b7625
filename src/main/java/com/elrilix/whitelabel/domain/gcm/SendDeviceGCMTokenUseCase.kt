/*
 * Registers the device's push token with the server, skipping the call when no token is stored or
 * notificationTokenSend shows it was already sent. The request runs on the IO scheduler, its
 * result arrives on the main thread, and run returns without waiting for it. The flag is set only
 * when the server's response carries a creation date.
 */
package com.elrilix.whitelabel.domain.gcm

import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.model.DeviceRegistrationResponse
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.network.POSTGCMDevice
import com.elrilix.whitelabel.util.NotificationManager

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SendDeviceGCMTokenUseCase(var notificationManager : NotificationManager, var service : NetworkService) : BaseUseCase() {

    override fun run() {
        val token = notificationManager.notificationToken

        if (token!=null &&
                token.isNotEmpty() &&
                !notificationManager.notificationTokenSend) {
            sendNotificationToken()
        }

    }

    private fun sendNotificationToken() {
        log(this, "sendRegistrationToServer " + notificationManager.notificationToken)

        val appId = service.getAppId().toInt()
        // The device id is built from the numeric app id; for example, app id 42 gives "42_gcm".
        val device = POSTGCMDevice(notificationManager.notificationToken!!, "${appId}_gcm", appId)

        service.sendDeviceToken(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn {
                    log(this@SendDeviceGCMTokenUseCase, "onError: $it")

                    DeviceRegistrationResponse()
                }
                .subscribe { deviceRegistrationResponse ->
                    if (deviceRegistrationResponse.dateCreated != null) {
                        notificationManager.notificationTokenSend = true
                    }
                    log(this@SendDeviceGCMTokenUseCase, "registered " + deviceRegistrationResponse)
                }

    }


}
