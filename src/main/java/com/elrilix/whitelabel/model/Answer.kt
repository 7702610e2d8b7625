package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * localObservationId is the observation's local _id, externalObservationId its server id.
 * internalAssignes and externalAssignes are filled from their link tables when answers are loaded.
 */
data class Answer(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    var user: Long?,
    @SerializedName("date_created") val createdAt: ISO8601Date?,
    var answer: AnswerValue,
    var localObservationId: Long?,
    @SerializedName("question") val externalQuestionId: Long,
    @SerializedName("observation") var externalObservationId: Long?,
    @SerializedName("client_object_key") val clientObjectKey: String,
    val measurement: Int = 1,
    var severity: Int = 0,
    @SerializedName("party_observed") var partyObserved: String? = null,
    var reference: String? = null,
    @SerializedName("assigned_to") var assignedTo: String? = null,
    @SerializedName("copy_sequence_number") var setId: Long = 0L,
    var lat: Double? = null,
    @SerializedName("lon") var lng: Double? = null,
    @SerializedName("location_radius") var locationRadius: Double? = null,
    @SerializedName("location_age") var locationAge: Double? = null,
    @SerializedName("internal_assignees") var internalAssignes: List<InAssignee2Answer> = listOf(),
    @SerializedName("external_assignees") var externalAssignes: List<ExAssignee2Answer> = listOf(),
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel {

    /**
     * The new-answer form: names as a location fix gives them; accuracyAge takes any number.
     */
    constructor(
        _id: Long?, id: Long?, user: Long?, createdAt: Long, answer: AnswerValue, localObservationId: Long?,
        measurement: Int, externalQuestionId: Long, externalObservationId: Long?, dirty: Long?, clientKey: String,
        latitude: Double?, longitude: Double?, accuracy: Double?, accuracyAge: Number?
    ) : this(_id, id, dirty, user, ISO8601Date(createdAt), answer, localObservationId, externalQuestionId,
        externalObservationId, clientKey, measurement, lat = latitude, lng = longitude, locationRadius = accuracy,
        locationAge = accuracyAge?.toDouble())
}
