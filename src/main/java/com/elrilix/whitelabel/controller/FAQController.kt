package com.elrilix.whitelabel.controller

import android.view.View
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.RefWatchingController

/**
 * Answers to common questions. The text is fixed, so the screen has no view model.
 */
class FAQController : RefWatchingController() {

    override val layoutResId = R.layout.controller_faq

    override fun onAttach(view: View) {
        super.onAttach(view)
        // resources is present while attached, so the !! holds here.
        appbar?.title = resources!!.getString(R.string.faq_title)
    }
}
