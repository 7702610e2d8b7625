package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Who changed a field and when; the server reads these as the values of a "fieldmeta" map.
 */
data class MetaInfo(
    @SerializedName("user") val userId: Long,
    val date: String = ISO8601Date.formatMetadataNow()
)
