/*
 * A lesson stored on the device and posted to the server, whose dirtyAt and synchronised flags
 * track what still has to be sent. Its type and category are enums whose toString is the spinner
 * text; user is the author's id, and the location fields follow the other located models, with lng
 * sent as "lon". A new lesson starts active, not deleted and not synchronised.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Lesson(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    var type: LessonType?,
    var category: LessonCategory?,
    var priority: String?,
    var description: String,
    @SerializedName("client_object_key") val clientObjectKey: String,
    val user: Long?,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    var lat: Double? = null,
    @SerializedName("lon") var lng: Double? = null,
    @SerializedName("location_radius") var locationRadius: Double? = null,
    @SerializedName("location_age") var locationAge: Double? = null,
    @SerializedName("is_active") override var isActive: Boolean = true,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    override var synchronised: Boolean = false,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : SynchronizedDbModel, ActiveModel, DeleteableModel
