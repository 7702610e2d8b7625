/*
 * Holds one report field's answers as a data class mapped to JSON by Gson, where SerializedName
 * keys rename properties such as report, field and fieldmeta, and it overrides the _id, id,
 * dirtyAt and updatedAt members required by DirtyStateDbModel and UpdatedAtModel.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Only setId, multiAnswers, photos, signatures, sketches, mapSnapshot and metadata have defaults,
 * so callers must pass every other parameter; reportId is marked JsonIgnore, while JSON report
 * maps to externalReportId.
 */
data class ReportField(
        override var _id: Long?,
        override var id: Long?,
        override var dirtyAt: Long?,
        @JsonIgnore
        val reportId: Long?,
        @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
        @SerializedName("report") var externalReportId: Long?,
        @SerializedName("field") val externalFieldId: Long,
        @SerializedName("set_id") val setId: Long = 0,
        val text: String?,
        val date: String?,
        val time: String?,
        @SerializedName("multi_answers") val options: List<FormFieldOption>?,
        @SerializedName("multi_answers_junction") var multiAnswers: List<ReportField2MultiAnswer>? = listOf(),
        var photos: List<Image> = listOf(),
        var signatures: List<Signature> = listOf(),
        var sketches: List<Sketch> = listOf(),
        @SerializedName("map_snapshot") var mapSnapshot: Image? = null,
        @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf(),
        @SerializedName("chosen_answer") var chosenAnswer: Long?
) : DirtyStateDbModel, UpdatedAtModel
