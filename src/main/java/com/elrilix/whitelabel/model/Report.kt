/*
 * A report filled in from one form for one project, both named by their server ids. temporary and
 * visible are plain flags kept on the row, and applicationId goes out as "application". The
 * location fields follow the other located models, with lng sent as "lon". Unlike the other
 * synchronised models it carries updatedAt but has no deleted flag.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Report(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("form") val externalFormId: Long,
    @SerializedName("project") val externalProjectId: Long,
    @SerializedName("user") val userId: Long?,
    @SerializedName("client_object_key") val clientObjectKey: String,
    var temporary: Boolean,
    var visible: Boolean,
    override var synchronised: Boolean = false,
    var lat: Double? = null,
    @SerializedName("lon") var lng: Double? = null,
    @SerializedName("location_radius") var locationRadius: Double? = null,
    @SerializedName("location_age") var locationAge: Double? = null,
    @SerializedName("application") var applicationId: String? = null,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : SynchronizedDbModel, UpdatedAtModel
