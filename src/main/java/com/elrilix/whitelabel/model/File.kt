/*
 * A named file as the server sends it, with url read from "file".
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class File(
    val name: String?,
    @SerializedName("file") val url: String
)
