/*
 * Lists the kinds of form field, each bound by @SerializedName to the lowercase name the JSON
 * uses, so Gson reads and writes those names rather than the constant names.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

enum class FormFieldType {
    @SerializedName("header") HEADER,
    @SerializedName("text") TEXT,
    @SerializedName("date") DATE,
    @SerializedName("time") TIME,
    @SerializedName("photos") PHOTOS,
    @SerializedName("sketches") SKETCHES,
    @SerializedName("signatures") SIGNATURES,
    @SerializedName("address") ADDRESS,
    @SerializedName("options") OPTIONS,
    @SerializedName("paragraph") PARAGRAPH,
    /**
     * The JSON name differs from the constant here, as it does for "options_multi", "radio" and
     * "nested_option" below; Gson reads a name matching no constant as null.
     */
    @SerializedName("group") QUESTION_GROUP,
    @SerializedName("report_title") REPORT_TITLE,
    @SerializedName("number") NUMBER,
    @SerializedName("currency") CURRENCY,
    @SerializedName("options_multi") MULTIPLE_OPTIONS,
    @SerializedName("radio") RADIO_BUTTON,
    @SerializedName("image_reference") IMAGE_REFERENCE,
    @SerializedName("nested_option") NESTED_OPTIONS,
    @SerializedName("divider") DIVIDER;
}
