package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FormField
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.viewmodel.FormViewModel

/**
 * headerId is the number of the header a field sits under (0 before the first header); a header
 * row carries its own number.
 */
class FormFieldData(val field: FormField?, val headerId: Int)

/**
 * One row of a form. It holds the row's value as edited on screen; FormViewModel.persist writes it
 * to the row's ReportField.
 */
open class FormFieldViewModel(val formViewModel: FormViewModel, val data: FormFieldData, val viewType: ViewType) {

    var reportField: ReportField? = null
    var text: String? = null
    var date: String? = null
    var time: String? = null
    var chosenAnswer: Long? = null
    var multiAnswers: List<ReportField2MultiAnswer> = listOf()
    var photos: List<Image> = listOf()
    var signatures: List<Signature> = listOf()
    var sketches: List<Sketch> = listOf()

    /**
     * A required field gets a trailing " *"; a row with no field has an empty label.
     */
    val label: String
        get() = (data.field?.name ?: "") + if (isRequired) " *" else ""

    /**
     * Rows in NON_INPUT never count as required and never have a text value.
     */
    val isInput: Boolean
        get() = viewType !in NON_INPUT

    val isRequired: Boolean
        get() = isInput && data.field?.required == true

    fun isHeader() = viewType == ViewType.HEADER

    /**
     * The options to choose from; a nested option's children are offered under their parent's
     * name.
     */
    val choices: List<FormFieldOption>
        get() = (data.field?.options ?: listOf()).flatMap { option ->
            option.children?.takeIf { it.isNotEmpty() }?.map { it.copy(name = "${option.name} - ${it.name}") } ?: listOf(option)
        }

    /**
     * The images a media row shows: photos, or the drawn images of its signatures or sketches.
     */
    val images: List<Image>
        get() = when (viewType) {
            // Signatures and sketches without an image are not shown.
            ViewType.SIGNATURES -> signatures.mapNotNull { it.image }
            ViewType.SKETCHES -> sketches.mapNotNull { it.image }
            else -> photos
        }

    /**
     * A multiple-choice row counts only answers that are not deleted; a date, time or choice row
     * only needs a set value.
     */
    fun hasValue(): Boolean = when (viewType) {
        ViewType.DATE -> date != null
        ViewType.TIME -> time != null
        ViewType.OPTIONS, ViewType.RADIO_BUTTON, ViewType.NESTED_OPTIONS -> chosenAnswer != null
        ViewType.MULTIPLE_OPTIONS -> multiAnswers.any { !it.isDeleted }
        ViewType.PHOTOS -> photos.isNotEmpty()
        ViewType.SIGNATURES -> signatures.isNotEmpty()
        ViewType.SKETCHES -> sketches.isNotEmpty()
        else -> isInput && !text.isNullOrBlank()
    }

    fun save() = formViewModel.persist(this)

    /**
     * One per FormFieldType, plus the buttons row that ends every form.
     */
    enum class ViewType {
        // Names must match FormFieldType's, since of() maps by name and throws for a missing one.
        // The ordinal is the type index, so order matters.
        HEADER, TEXT, DATE, TIME, PHOTOS, SIGNATURES, ADDRESS, OPTIONS, COMPLETE_BUTTONS, PARAGRAPH,
        QUESTION_GROUP, REPORT_TITLE, NUMBER, CURRENCY, MULTIPLE_OPTIONS, RADIO_BUTTON, IMAGE_REFERENCE,
        SKETCHES, NESTED_OPTIONS, DIVIDER;

        val typeIndex: Int
            get() = ordinal

        companion object {
            /**
             * An index outside 0..19 throws.
             */
            fun fromTypeIndex(typeIndex: Int): ViewType = values()[typeIndex]

            fun of(type: FormFieldType): ViewType = valueOf(type.name)
        }
    }

    companion object {
        private val NON_INPUT = setOf(ViewType.HEADER, ViewType.COMPLETE_BUTTONS, ViewType.PARAGRAPH,
                ViewType.QUESTION_GROUP, ViewType.IMAGE_REFERENCE, ViewType.DIVIDER)
    }
}

/**
 * A header shows or hides the fields under it.
 */
class HeaderFormFieldViewModel(formViewModel: FormViewModel, data: FormFieldData)
    : FormFieldViewModel(formViewModel, data, ViewType.HEADER) {

    /**
     * Headers start collapsed.
     */
    var expanded = false

    /**
     * Updates the visible rows at once, so a caller can look at them right after.
     */
    fun onHeaderClick() {
        expanded = !expanded
        formViewModel.updateVisibleFields()
    }
}
