/*
 * A contact outside the app, embedded in notes, images and actions; id defaults to null.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class ExternalContact(
    val name: String,
    val email: String,
    val id: Long? = null,
    @SerializedName("phone_number") val phone: String? = null
)
