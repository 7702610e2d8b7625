/*
 * Sets up the drawing screen for signatures. It is titled "Signature", asks for a printed name,
 * and create() builds one from an empty bundle.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel

class SignatureViewModel(bundle: JvmBundle) : DrawViewModel(bundle) {
    override val title = "Signature"
    override val needsName = true

    init {
        // Runs before anything reads sharedPrefs, which this call fills in along with the rest of
        // the class's injected members.
        DaggerService.appComponent.inject(this)
    }

    companion object {
        fun create() = SignatureViewModel(JvmBundle())
    }
}
