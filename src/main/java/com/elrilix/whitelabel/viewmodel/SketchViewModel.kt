/*
 * Sets up the drawing screen for sketches. It is titled "Sketch", asks for no printed name, and
 * create() builds one from an empty bundle.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel

class SketchViewModel(bundle: JvmBundle) : DrawViewModel(bundle) {
    override val title = "Sketch"
    override val needsName = false

    init {
        // Must run before any member reads sharedPrefs, which is declared on the drawing base
        // class.
        DaggerService.appComponent.inject(this)
    }

    companion object {
        fun create() = SketchViewModel(JvmBundle())
    }
}
