package com.elrilix.whitelabel.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText with a clear button at its end while it holds text; tapping the button empties it.
 */
class ClearableEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private val clearIcon = context.resources.getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null)

    init {
        // setCompoundDrawables draws the icon with these bounds as given, here half its intrinsic
        // size. Without bounds the icon would draw nothing.
        clearIcon.setBounds(0, 0, clearIcon.intrinsicWidth / 2, clearIcon.intrinsicHeight / 2)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateIcon()
        })
        // Text from the XML is set by the super constructor before the watcher exists, so this
        // call covers it.
        updateIcon()
    }

    private fun updateIcon() {
        setCompoundDrawables(null, null, if (text.isNullOrEmpty()) null else clearIcon, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the end drawable. For example, with width 500, paddingRight 20 and an icon 48
        // wide, taps at x ≥ 432 clear the text.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - paddingRight - clearIcon.bounds.width()) {
            // This fires afterTextChanged, which hides the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
