/*
 * Supplies eight collaborators to a BatchFinalizeListViewModel, among them an Android Context, the
 * database, the network service and Config, by reading one Provider per field. Providers are
 * captured at construction and only queried in injectMembers, with one get() each in a fixed
 * order. Each value is passed to a static setter that assigns the field directly, and those
 * setters can also be called on their own to replace a single field.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state beyond its eight final providers, so one instance can inject any number of view
 * models, asking every provider again for each injection.
 */
public final class BatchFinalizeListViewModel_MembersInjector implements MembersInjector<BatchFinalizeListViewModel> {
  /**
   * Whatever Context this provider yields is stored on the view model as is; which kind of Context
   * that is depends on the binding behind the provider, not on this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public BatchFinalizeListViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider, Provider<SyncManager> syncManagerProvider,
      Provider<ShareManager> shareManagerProvider, Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider, Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Takes the providers in the constructor's order. Each parameter has a distinct type, so a
   * misordered call fails to compile.
   */
  public static MembersInjector<BatchFinalizeListViewModel> create(
      Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider, Provider<ShareManager> shareManagerProvider,
      Provider<AccountManager> accountManagerProvider, Provider<NetworkService> serviceProvider,
      Provider<Config> configProvider, Provider<SyncHelper> syncHelperProvider) {
    return new BatchFinalizeListViewModel_MembersInjector(contextProvider, dbProvider, syncManagerProvider, shareManagerProvider, accountManagerProvider, serviceProvider, configProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(BatchFinalizeListViewModel instance) {
    // Context is set first and sync helper last, so an exception from any get() leaves the later
    // fields unset on the instance.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectService(instance, serviceProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  /**
   * Plain assignment with no null check, so a null Context from the provider is stored as null.
   */
  public static void injectContext(BatchFinalizeListViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(BatchFinalizeListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(BatchFinalizeListViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectShareManager(BatchFinalizeListViewModel instance,
      ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectAccountManager(BatchFinalizeListViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectService(BatchFinalizeListViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectConfig(BatchFinalizeListViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(BatchFinalizeListViewModel instance,
      SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
