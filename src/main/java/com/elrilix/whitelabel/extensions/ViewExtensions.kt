/*
 * Helpers for views and Conductor controllers: a Boolean visibility property with Java-callable
 * accessors, a density scaling for Int values, and keyboard show and hide calls that share one
 * InputMethodManager lookup from the view's own context.
 */
package com.elrilix.whitelabel.extensions

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bluelinelabs.conductor.Controller

/**
 * Hidden views are GONE, so they take no space.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // Hiding never uses INVISIBLE, and a view left INVISIBLE elsewhere still reads as not
        // visible.
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * The separate JVM names stop these functions from clashing with the getVisible and setVisible
 * methods the visible property already compiles to.
 */
@JvmName("getVisibleOf")
fun View.getVisible(): Boolean = visible

@JvmName("setVisibleTo")
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}

/**
 * Converts dp to pixels for the current density.
 */
fun Int.toDp(resources: Resources): Int = (this * resources.displayMetrics.density).toInt()

private val View.inputMethodManager
    get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun View.showKeyboard() {
    // Targets the focused view inside this one if there is one, otherwise this view itself.
    inputMethodManager.showSoftInput(findFocus() ?: this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboardWithAppWindowToken() {
    inputMethodManager.hideSoftInputFromWindow(applicationWindowToken, 0)
}

/**
 * Falls back to the activity's decor view when the controller has no view, and does nothing when
 * neither exists.
 */
fun Controller.hideKeyboard() {
    (view ?: activity?.window?.decorView)?.hideKeyboardWithAppWindowToken()
}
