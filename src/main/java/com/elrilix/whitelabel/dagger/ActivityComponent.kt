package com.elrilix.whitelabel.dagger

import com.elrilix.whitelabel.controller.base.DaggerController
import dagger.Component

/**
 * Lives as long as one MainActivity; it gives controllers that activity's action bar.
 */
@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [ActivityModule::class])
interface ActivityComponent {
    fun inject(controller: DaggerController)
}
