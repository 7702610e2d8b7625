/*
 * Binds application-level objects into the singleton graph, all derived from the App instance
 * passed to the constructor.
 */
package com.elrilix.whitelabel.dagger

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.LocationService
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule(val app: App) {

    @Provides
    @Singleton
    fun provideApplication(): Application {
        return app
    }

    /**
     * Context resolves to the same App object as Application, so an injected Context is the
     * application context, not an activity.
     */
    @Provides
    @Singleton
    fun provideContext(): Context {
        return app
    }

    @Provides
    @Singleton
    fun provideSharedPreferences(): SharedPreferences {
        // The default preferences file is shared app-wide; the !! turns an unexpected null into an
        // immediate exception.
        return PreferenceManager.getDefaultSharedPreferences(app)!!
    }


    @Provides
    @Singleton
    fun provideAccountManager(sharedPreferences: SharedPreferences, dbOpenHelper: DbOpenHelper, db: StorIOSQLite): AccountManager {
        return AccountManager(sharedPreferences, dbOpenHelper, db)
    }

    @Provides
    @Singleton
    fun provideFirebaseLogger(): FirebaseLogger {
        return FirebaseLogger()
    }

    /**
     * Unscoped, so each injection site gets a new LocationService.
     */
    @Provides
    fun provideLocationService() : LocationService
    {
        return LocationService(app)
    }
}
