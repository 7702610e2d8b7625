/*
 * Provides the Environment and the ViewContainer, each created once per component; the view
 * container is always ViewContainer.DEFAULT.
 */
package com.elrilix.whitelabel.dagger

import android.app.Application
import com.elrilix.whitelabel.util.Environment
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.ViewContainer
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class EnvironmentModule {

    @Provides
    @Singleton
    fun provideEnvironment(application: Application, firebaseLogger: FirebaseLogger): Environment {
        return Environment()
    }

    @Provides
    @Singleton
    fun provideViewContainer(): ViewContainer {
        return ViewContainer.DEFAULT
    }
}
