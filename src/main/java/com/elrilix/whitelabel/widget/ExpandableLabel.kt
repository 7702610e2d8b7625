package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrilix.whitelabel.R

/**
 * A heading (android:text) over its detail text; tapping the heading hides or shows the detail.
 */
class ExpandableLabel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val tvLabel: TextView
    private val tvDetail: TextView

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById works at once.
        LayoutInflater.from(context).inflate(R.layout.view_expandable_label, this, true)
        tvLabel = findViewById(R.id.tvLabel)
        tvDetail = findViewById(R.id.tvDetail)
        // Only android:text is requested, hence index 0. Without the attribute the heading is left
        // empty. The array must be recycled after reading.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        tvLabel.text = a.getText(0)
        a.recycle()
        tvLabel.setOnClickListener {
            // The detail's starting visibility comes from the layout.
            tvDetail.visibility = if (tvDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    fun setDetailText(text: String?) {
        tvDetail.text = text
    }
}
