/*
 * Provides a single Config for each component, built from the application's resources.
 */
package com.elrilix.whitelabel.dagger

import android.content.Context
import com.elrilix.whitelabel.util.Config
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ConfigModule {

    @Provides
    @Singleton
    fun provideConfig(context: Context): Config {
        return Config(context.resources)
    }
}
