package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The part of a project row that holds its Edit and Create buttons; collapsed, it takes no space.
 */
class ExpandableProjectView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var expanded: Boolean = false
        set(value) {
            field = value
            // GONE takes no layout space. The setter is not run for the initial false, so the
            // layout's own visibility holds until the first assignment.
            visibility = if (value) VISIBLE else GONE
        }
}
