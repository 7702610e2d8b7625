/*
 * A server id with its creation date, read from "date_created".
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Issue(
    val id: Long?,
    @SerializedName("date_created") val createdAt: ISO8601Date
)
