package com.elrilix.whitelabel.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * An ArrayAdapter whose count leaves out the hint: position `objects.size` (one past the last
 * item) shows the hint text in grey, so a HintSpinner can select it while nothing is chosen.
 */
class HintArrayAdapter<T>(context: Context, resource: Int, private val textViewResourceId: Int,
                          objects: List<T>, private val hintResId: Int)
    : ArrayAdapter<T>(context, resource, textViewResourceId, objects) {

    /**
     * The hint position and anything past it give null instead of an out-of-bounds error.
     */
    override fun getItem(position: Int): T? = if (position < count) super.getItem(position) else null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so a grey hint view is never reused for an item.
        if (position < count) return super.getView(position, null, parent)
        // The hint reuses the item layout so the closed spinner keeps its size.
        val view = super.getView(0, null, parent)
        (view.findViewById<View>(textViewResourceId) as TextView).apply {
            setText(hintResId)
            // Opaque grey.
            setTextColor(0xFF999999.toInt())
        }
        return view
    }
}
