/*
 * Tracks the soft keyboard by measuring, on each layout pass, how much of the root view's height
 * the visible window frame leaves out, and tells the listener only when that answer changes. Hooks
 * are kept per listener, so adding one again replaces its old hook.
 */
package com.elrilix.whitelabel.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Reports the soft keyboard showing and hiding, judged by how much of the window it covers.
 */
object KeyboardUtils {
    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private val registered = HashMap<SoftKeyboardToggleListener, Pair<View, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun addKeyboardToggleListener(act: Activity, listener: SoftKeyboardToggleListener) {
        removeKeyboardToggleListener(listener)
        val root = act.findViewById<View>(android.R.id.content)
        // Null until the first layout, so the first measurement is always reported.
        var visible: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            // More than 200dp hidden means a keyboard, not just system bars.
            val now = root.rootView.height - frame.height() > 200 * root.resources.displayMetrics.density
            if (now != visible) {
                visible = now
                listener.onToggleSoftKeyboard(now)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Kept so removal detaches the hook from the same view it was added to.
        registered[listener] = Pair(root, layoutListener)
    }

    fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
        registered.remove(listener)?.let { (root, layoutListener) ->
            root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
