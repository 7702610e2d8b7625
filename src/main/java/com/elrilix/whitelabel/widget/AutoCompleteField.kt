package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * Shows every suggestion as soon as it has the focus, before anything is typed.
 */
class AutoCompleteField(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs) {

    /**
     * Filtering runs even with nothing typed, and the empty query lists every item.
     */
    override fun enoughToFilter(): Boolean = true

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // The popup is only shown with an adapter set and the window visible.
        if (focused && adapter != null && windowVisibility == VISIBLE) showDropDown()
    }
}
