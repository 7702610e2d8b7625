package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A contact outside the app that answers can be assigned to; ownerId is the server id of the user
 * who added it. Its changes carry no metadata.
 */
data class ExternalUser(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("first_name") var firstName: String,
    @SerializedName("last_name") var lastName: String,
    var email: String,
    @SerializedName("phone_number") var telephone: String? = null,
    @SerializedName("company_name") var company: String? = null,
    @SerializedName("owner") val ownerId: Long? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false
) : DirtyStateDbModel, DeleteableModel
