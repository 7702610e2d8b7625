package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Links a report field to one chosen option. localReportFieldId is the field's local _id,
 * reportFieldId its server id.
 */
data class ReportField2MultiAnswer(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("deleted") override var isDeleted: Boolean,
    val multiAnswerId: Long,
    var localReportFieldId: Long?,
    var reportFieldId: Long?,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, DeleteableModel
