package com.elrilix.whitelabel.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Parent of one question card; it animates to the card's new height when the card changes size.
 */
class QuestionCardContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var resizeDisabled = false

    fun disableCardResize() {
        resizeDisabled = true
        // Once set, this is never reset, so later prepareForCardResize calls do nothing.
        layoutTransition = null
    }

    fun prepareForCardResize(delay: Long) {
        if (resizeDisabled) return
        // Each call installs a new transition that animates only size changes, starting after the
        // given delay.
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
            setStartDelay(LayoutTransition.CHANGING, delay)
        }
    }
}
