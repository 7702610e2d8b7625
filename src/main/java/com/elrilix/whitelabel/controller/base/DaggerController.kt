package com.elrilix.whitelabel.controller.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.dagger.ActivityComponent
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.DaggerOptional
import com.elrilix.whitelabel.util.Environment
import javax.inject.Inject

/**
 * Injected from the activity component each time the controller gets an activity, so after a
 * rotation it holds the new activity's action bar.
 */
abstract class DaggerController : Controller {
    @Inject lateinit var daggerOptionalAppbar: DaggerOptional<ActionBar>
    @Inject lateinit var environment: Environment

    constructor() : super()
    constructor(args: Bundle?) : super(args)

    /**
     * Null until injection has run, and when the activity provides no action bar.
     */
    val appbar: ActionBar?
        get() = if (::daggerOptionalAppbar.isInitialized) daggerOptionalAppbar.value else null

    private var waitsForComponent = false

    /**
     * Runs each time an activity arrives, so every new activity injects again.
     */
    override fun onContextAvailable(context: Context) {
        super.onContextAvailable(context)
        // After a rotation the router gets the new activity inside its onCreate, before that
        // activity registers its component; the injection then waits for the activity's start.
        waitsForComponent = DaggerService.getComponent<ActivityComponent?>(DaggerService.DAGGER_ACTIVITY_SERVICE) == null
        if (!waitsForComponent) inject()
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (waitsForComponent) inject()
    }

    private fun inject() {
        // Cleared first, so a later onActivityStarted of the same activity does not inject twice.
        waitsForComponent = false
        DaggerService.getActivityComponent().inject(this)
        // Runs after every injection, once per activity the controller is attached to.
        onCreateWithActivity()
    }

    /**
     * Runs once the activity and its component are there, before the view is created.
     */
    open fun onCreateWithActivity() {}
}
