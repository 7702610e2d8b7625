/*
 * Pairs a saved report with the form it was filled from. Constructor defaults copy key values out
 * of both, and the title is built from the form's report-title field or a fallback.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.Report
import java.util.Date

/**
 * The reportId and formId defaults use !!, so both ids must be non-null when those defaults are
 * used; a null external id becomes -1.
 */
data class ReportFormPair(
        val report: Report,
        val form: Form,
        val reportId: Long = report._id!!,
        val externalReportId: Long = report.id ?: -1L,
        val temporary: Boolean = report.temporary,
        val notCompleted: Boolean = report.visible,
        val formId: Long = form.id!!,
        val name: String = form.name,
        val createdAt: Date = report.createdAt,
        var synchronized: Boolean = true
) {
    var reportTitle: String? = null
    var formReportTitleId: Long? = null

    init {
        // If several fields are REPORT_TITLE, the last one's id is kept; if none is, the id stays
        // null.
        form.fields.forEach { formField ->
            if (formField.type == FormFieldType.REPORT_TITLE) {
                formReportTitleId = formField.id
            }
        }
    }

    fun setTitle(title: String?) {
        reportTitle = title
        // A null or empty title falls back to the form name, " - ", and the report's creation
        // date, for example "Inspection - " plus the date text.
        if (reportTitle.isNullOrEmpty()) {
            reportTitle = form.name + " - " + report.createdAt.toSimpleString()
        }
    }
}
