/*
 * Builds the networking graph. It provides a Gson that converts ISO8601Date through its adapter
 * and skips fields marked @JsonIgnore, and a Retrofit API running on an OkHttp client with an auth
 * interceptor. On top of these sit the sync helper and the sync manager, which use the database
 * and the network service. Every provider is a singleton, so one Gson serves both Retrofit
 * conversion and NetworkService.
 */
package com.elrilix.whitelabel.dagger

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ISO8601DateAdapter
import com.elrilix.whitelabel.network.Api
import com.elrilix.whitelabel.network.AuthInterceptor
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.AssignExternalManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.Environment
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.JsonIgnore
import com.elrilix.whitelabel.util.ShareManager
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class NetworkModule {

    /**
     * Local-only fields carry @JsonIgnore and never reach the server.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder()
            .registerTypeAdapter(ISO8601Date::class.java, ISO8601DateAdapter().nullSafe())
            .setExclusionStrategies(object : ExclusionStrategy {
                // Fields are checked one at a time; no class is ever skipped as a whole.
                override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(JsonIgnore::class.java) != null
                override fun shouldSkipClass(clazz: Class<*>) = false
            })
            .create()

    @Provides
    @Singleton
    fun provideNetworkService(context: Context, config: Config, gson: Gson, accountManager: AccountManager, environment: Environment): NetworkService {
        // Every request passes through AuthInterceptor, which receives the account manager.
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(accountManager)).build()
        val retrofit = Retrofit.Builder()
                .baseUrl(config.hostBaseURL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
        // The same Gson goes to NetworkService as well as to the converter.
        return NetworkService(retrofit.create(Api::class.java), gson)
    }

    @Provides
    @Singleton
    fun provideSyncHelper(db: StorIOSQLite): SyncHelper = SyncHelper(db)

    @Provides
    @Singleton
    fun provideSyncManager(context: Context, storIOSQLite: StorIOSQLite, openHelper: SQLiteOpenHelper, networkService: NetworkService,
                           gson: Gson, sharedPreferences: SharedPreferences, accountManager: AccountManager, config: Config,
                           firebaseLogger: FirebaseLogger, syncHelper: SyncHelper): SyncManager =
            SyncManager(context, storIOSQLite, networkService, accountManager, syncHelper)

    @Provides
    @Singleton
    fun provideShareManager(config: Config): ShareManager = ShareManager()

    @Provides
    @Singleton
    fun provideAssignExternalManager(config: Config): AssignExternalManager = AssignExternalManager()
}
