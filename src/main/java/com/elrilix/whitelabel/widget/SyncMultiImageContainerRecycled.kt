package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.Image

/**
 * Signature images; with showPrintedName, each shows its external contact's name (the signer).
 */
class SyncMultiImageContainerRecycled(context: Context, attrs: AttributeSet?) : MultiImageContainerRecycled(context, attrs) {

    private var printedName = false

    fun showPrintedName(show: Boolean) {
        printedName = show
        // Existing rows are rebound so the name shows or hides at once.
        adapter?.notifyDataSetChanged()
    }

    override fun bindImage(itemView: View, image: Image) {
        itemView.findViewById<TextView>(R.id.tvImageName).apply {
            // This runs after the base class hides the name. A null contact gives empty text,
            // which still shows when printedName is set.
            text = image.externalContact?.name
            setVisible(printedName)
        }
    }
}
