/*
 * Supplies objects taken from MainActivity: its action bar and its environment.
 */
package com.elrilix.whitelabel.dagger

import androidx.appcompat.app.ActionBar

import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.util.DaggerOptional
import com.elrilix.whitelabel.util.Environment

import dagger.Module
import dagger.Provides

@Module
class ActivityModule(val activity: MainActivity) {

    @Provides
    fun provideActionBar(): DaggerOptional<ActionBar> {
        // supportActionBar can be null, so it is wrapped rather than provided bare.
        return DaggerOptional(activity.supportActionBar)
    }

    @ActivityScope
    @Provides
    fun provideEnvironment(): Environment {
        return activity.environment
    }

}
