/*
 * An app user as the server sends it, also kept as a local row.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class User(
    val id: Long,
    val username: String,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("company_name") val companyName: String?,
    val email: String? = null
) : DbModel {
    /**
     * Declared outside the constructor, so _id starts null and is left out of equals, hashCode and
     * copy.
     */
    override var _id: Long? = null
}
