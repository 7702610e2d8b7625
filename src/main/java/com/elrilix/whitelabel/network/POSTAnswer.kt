/*
 * Gson request body for posting an answer. Each SerializedName maps a Kotlin name to its wire key,
 * so lng is sent as "lon" and setId as "copy_sequence_number".
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * setId and metadata are var and have defaults, so they can be filled after construction. Unless
 * set, they go out as 0 and an empty map, while a null id, location or assignee list is sent as
 * given.
 */
data class POSTAnswer(
    val id: Long?,
    val answer: AnswerValue,
    val severity: Int,
    @SerializedName("question") val externalQuestionId: Long,
    @SerializedName("copy_sequence_number") var setId: Long = 0L,
    @SerializedName("observation") val externalObservationId: Long?,
    @SerializedName("party_observed") val partyObserved: String?,
    val reference: String?,
    @SerializedName("assigned_to") val assignedTo: String?,
    @SerializedName("internal_assignees") val assignees: List<InAssignee2Answer>?,
    @SerializedName("client_object_key") val clientObjectKey: String,
    val lat: Double?,
    @SerializedName("lon") val lng: Double?,
    @SerializedName("location_radius") val locationRadius: Double?,
    @SerializedName("location_age") val locationAge: Double?,
    @SerializedName("corrective_actions") val correctiveActions: List<Long>,
    val notes: List<Long>,
    val photos: List<Long>,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf(),
)
