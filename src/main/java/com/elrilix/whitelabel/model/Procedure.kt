/*
 * Maps a procedure record from JSON, where the PDF arrives nested as procedure.pdf.file and Gson
 * unpacks it into PDF and PDFFile, while projects comes as a list of ids.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Procedure(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("is_active") override var isActive: Boolean,
    @SerializedName("deleted") override val isDeleted: Boolean,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("procedure") val pdf: PDF,
    @SerializedName("projects") val projectIds: List<Long>
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel {

    data class PDF(
        val pdf: PDFFile,
        val name: String
    )

    /**
     * Only the file key is read here, stored under the name url.
     */
    data class PDFFile(
        @SerializedName("file") val url: String
    )
}
