package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The question card's photos, two to a row.
 */
class TwoColumnMultiImageContainerRecycled(context: Context, attrs: AttributeSet?) : MultiImageContainerRecycled(context, attrs) {
    init {
        // This runs after the base init and replaces its horizontal list with a two-column grid.
        layoutManager = GridLayoutManager(context, 2)
    }
}
