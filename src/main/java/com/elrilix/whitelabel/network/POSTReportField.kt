/*
 * Request body, serialized by Gson, that ties one report to one field by their external IDs and
 * carries that field's answer: text, date, time, media ID lists, map snapshot, metadata and chosen
 * answer.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * When built from Kotlin, the defaults leave the media lists and mapSnapshot null, setId 0 and
 * metadata an empty mutable map.
 */
data class POSTReportField(
    @SerializedName("report") val externalReportId: Long,
    @SerializedName("field") val externalFieldId: Long,
    val text: String?,
    val date: String?,
    val time: String?,
    val photos: List<Long>? = null,
    val signatures: List<Long>? = null,
    val sketches: List<Long>? = null,
    @SerializedName("set_id") val setId: Long = 0L,
    @SerializedName("map_snapshot") val mapSnapshot: Long? = null,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf(),
    @SerializedName("chosen_answer") val chosenAnswer: Long?
)
