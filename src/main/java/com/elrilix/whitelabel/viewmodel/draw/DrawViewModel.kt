package com.elrilix.whitelabel.viewmodel.draw

import android.content.SharedPreferences
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.ViewModel
import javax.inject.Inject

/**
 * Base of the drawing screens' view models. Subclasses inject themselves, since the component
 * has an inject method per subclass and none for this class.
 */
abstract class DrawViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    /**
     * Set by each subclass's own inject call; reading it before that throws.
     */
    @Inject lateinit var sharedPrefs: SharedPreferences

    /**
     * Whether the screen asks for a printed name to go with the drawing.
     */
    abstract val needsName: Boolean
}
