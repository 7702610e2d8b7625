package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.GeneralAssigned

/**
 * The answer's internal and external assignees, one row each with a remove button.
 */
class AssigneeTextContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setAssignees(assignees: List<GeneralAssigned>, onRemove: (GeneralAssigned) -> Unit) {
        // Rows are rebuilt on every call, so repeating a list never duplicates rows. An empty list
        // leaves the container empty.
        removeAllViews()
        assignees.forEach { assignee ->
            val row = LayoutInflater.from(context).inflate(R.layout.row_assignee, this, false)
            row.findViewById<TextView>(R.id.tvAssignee).text = assignee.name
            row.findViewById<View>(R.id.btnRemoveAssignee).setOnClickListener { onRemove(assignee) }
            addView(row)
        }
    }
}
