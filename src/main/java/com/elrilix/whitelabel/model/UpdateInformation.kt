/*
 * The server's update notice; forceUpdate is read from "force_update".
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class UpdateInformation(
    @SerializedName("force_update") val forceUpdate: Boolean,
    val title: String?,
    val message: String?
)
