package com.elrilix.whitelabel.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

/**
 * A Spinner that can show its HintArrayAdapter's hint row (the position equal to the adapter's
 * count). Selections of the hint, or of no position, never reach the item-selected listener, so
 * a listener only sees real items.
 */
class HintSpinner(context: Context, attrs: AttributeSet?) : Spinner(context, attrs) {

    override fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        // A null listener stays null, which clears it.
        super.setOnItemSelectedListener(listener?.let { inner ->
            object : OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // This drops both the hint position (equal to count) and -1 for no selection.
                    if (position in 0 until (adapter?.count ?: 0)) inner.onItemSelected(parent, view, position, id)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = inner.onNothingSelected(parent)
            }
        })
    }

    /**
     * Restores nothing: the screen sets the selection from its view model when it binds the view,
     * and a spinner's own restore would check the hint position against the count again and move
     * it to the last item, which reaches the listener as a choice.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {}

    /**
     * Selects a position restored from the view model; -1 (a value not in the list) shows the hint.
     */
    fun setViewModelSelection(position: Int) {
        // Any negative position selects the hint. For example, with 3 items, -1 selects position
        // 3.
        setSelection(if (position < 0) adapter.count else position)
    }
}
