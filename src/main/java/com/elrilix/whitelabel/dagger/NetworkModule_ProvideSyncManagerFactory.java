/*
 * Supplies a SyncManager by resolving ten dependencies and passing them to
 * NetworkModule.provideSyncManager: a Context, a StorIOSQLite database, a SQLiteOpenHelper, a
 * NetworkService, a Gson, SharedPreferences, an AccountManager, a Config, a FirebaseLogger and a
 * SyncHelper. The constructor and create only store the module and the ten providers, so no
 * dependency is resolved until get(). Every get() resolves all ten again and calls the module
 * again, because the factory keeps no result.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.FirebaseLogger;
import com.google.gson.Gson;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideSyncManagerFactory implements Factory<SyncManager> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SQLiteOpenHelper> openHelperProvider;

  /**
   * NetworkService is also the type NetworkModule_ProvideNetworkServiceFactory supplies, but this
   * field holds whatever provider the creator passes in.
   */
  private final Provider<NetworkService> serviceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<FirebaseLogger> firebaseLoggerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Each of the ten providers has a different element type, so passing them in the wrong order
   * fails to compile rather than mixing up dependencies at run time.
   */
  public NetworkModule_ProvideSyncManagerFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SQLiteOpenHelper> openHelperProvider,
      Provider<NetworkService> serviceProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<FirebaseLogger> firebaseLoggerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.openHelperProvider = openHelperProvider;
    this.serviceProvider = serviceProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
    this.firebaseLoggerProvider = firebaseLoggerProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public SyncManager get() {
    // The ten providers are asked left to right in the listed order before the module runs. An
    // exception from one, such as the database provider, leaves the later ones, including the
    // SyncHelper provider, unasked and the module uncalled. A null SyncManager is rejected with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideSyncManager(
            contextProvider.get(),
            dbProvider.get(),
            openHelperProvider.get(),
            serviceProvider.get(),
            gsonProvider.get(),
            sharedPrefsProvider.get(),
            accountManagerProvider.get(),
            configProvider.get(),
            firebaseLoggerProvider.get(),
            syncHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideSyncManagerFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SQLiteOpenHelper> openHelperProvider,
      Provider<NetworkService> serviceProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<FirebaseLogger> firebaseLoggerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    // Passes the providers on in the constructor's order, and nothing is resolved yet.
    return new NetworkModule_ProvideSyncManagerFactory(
        module,
        contextProvider,
        dbProvider,
        openHelperProvider,
        serviceProvider,
        gsonProvider,
        sharedPrefsProvider,
        accountManagerProvider,
        configProvider,
        firebaseLoggerProvider,
        syncHelperProvider);
  }

  /** Proxies {@link NetworkModule#provideSyncManager}. */
  public static SyncManager provideSyncManager(
      NetworkModule instance,
      Context context,
      StorIOSQLite storIOSQLite,
      SQLiteOpenHelper openHelper,
      NetworkService networkService,
      Gson gson,
      SharedPreferences sharedPreferences,
      AccountManager accountManager,
      Config config,
      FirebaseLogger firebaseLogger,
      SyncHelper syncHelper) {
    // Forwards the ten ready values in the same order as get() without touching any provider, and
    // applies the same null check.
    return Preconditions.checkNotNull(
        instance.provideSyncManager(
            context,
            storIOSQLite,
            openHelper,
            networkService,
            gson,
            sharedPreferences,
            accountManager,
            config,
            firebaseLogger,
            syncHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
