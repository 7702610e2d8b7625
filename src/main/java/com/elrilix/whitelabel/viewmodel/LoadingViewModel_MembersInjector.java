/*
 * Fills eight dependency fields of an existing LoadingViewModel from the providers handed to the
 * constructor or to create. injectMembers pulls one object per provider, in a fixed order, and
 * writes each into the view model. The sync manager, network service and metadata helper are
 * written through CheckUpdatesViewModel_MembersInjector's static setters instead of local ones, so
 * LoadingViewModel must be accepted by those methods' parameters. The other five go through this
 * class's own setters.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.db.DbOpenHelper;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel_MembersInjector;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingViewModel_MembersInjector implements MembersInjector<LoadingViewModel> {
  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbOpenHelper> dbHelperProvider;

  private final Provider<Config> configProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Parameter order matches the fields and the create factory; the constructor only stores the
   * providers and calls none of them, so no dependency is built until injection.
   */
  public LoadingViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider,
      Provider<NetworkService> serviceProvider, Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider,
      Provider<DbOpenHelper> dbHelperProvider, Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.serviceProvider = serviceProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.configProvider = configProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<LoadingViewModel> create(Provider<SyncManager> syncManagerProvider,
      Provider<NetworkService> serviceProvider, Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider,
      Provider<DbOpenHelper> dbHelperProvider, Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new LoadingViewModel_MembersInjector(syncManagerProvider, serviceProvider, dbMetadataProvider, contextProvider, dbProvider, dbHelperProvider, configProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(LoadingViewModel instance) {
    // These three setters live in the other injector, so any change to how that injector assigns
    // those fields also changes them here.
    CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, syncManagerProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectService(instance, serviceProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, dbMetadataProvider.get());
    // The remaining five fields are set after the three shared ones, and each provider is asked
    // only once per injectMembers call.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectDbHelper(instance, dbHelperProvider.get());
    injectConfig(instance, configProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Stores whatever the provider returned, including null, with no check; the view model's field
   * must be reachable from this package.
   */
  public static void injectContext(LoadingViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(LoadingViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbHelper(LoadingViewModel instance, DbOpenHelper dbHelper) {
    instance.dbHelper = dbHelper;
  }

  public static void injectConfig(LoadingViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAccountManager(LoadingViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
