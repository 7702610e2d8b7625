/*
 * Receives the server's reply to a device registration; Gson fills each field by its JSON key, and
 * any key the reply lacks stays null.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

class DeviceRegistrationResponse {
    @SerializedName("active") var active: Boolean? = null
    @SerializedName("app") var app: Int? = null
    @SerializedName("application_id") var applicationId: String? = null
    @SerializedName("cloud_message_type") var cloudMessageType: String?= null
    @SerializedName("date_created") var dateCreated: String?= null
    /**
     * Typed Any?, so Gson stores whatever JSON type arrives here, such as a string or a number.
     */
    @SerializedName("device_id") var deviceId: Any?= null
    @SerializedName("id") var id: Int?= null
    @SerializedName("name") var name: Any?= null
    @SerializedName("registration_id") var registrationId: String?= null
}
