package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The user who made a note, photo or action, as the server nests it under "user".
 */
data class Author(
    val id: Long,
    val username: String,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("company_name") val companyName: String?
)
