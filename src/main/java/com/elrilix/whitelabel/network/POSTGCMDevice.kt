/*
 * Gson body registering a device push token, with defaults supplying the application id, the app
 * id from NetworkService and the FCM message type.
 */
package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

data class POSTGCMDevice(
    @SerializedName("registration_id") val registrationId: String,
    @SerializedName("application_id") val applicationId: String = "8_gcm",
    val app: Int = NetworkService.APP_ID,
    @SerializedName("cloud_message_type") val type: String = "FCM"
)
