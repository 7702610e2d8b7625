/*
 * Fills the account manager, database, sync manager and config fields of an existing
 * OpenIssuesViewModel. The providers are stored when the injector is built and are queried only in
 * injectMembers, one get per provider per call. Each result is passed to a static setter that
 * assigns the field directly.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenIssuesViewModel_MembersInjector implements MembersInjector<OpenIssuesViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  /**
   * Storing providers instead of values defers building the dependencies until a view model is
   * actually injected.
   */
  public OpenIssuesViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<OpenIssuesViewModel> create(
      Provider<AccountManager> accountManagerProvider, Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider, Provider<Config> configProvider) {
    return new OpenIssuesViewModel_MembersInjector(accountManagerProvider, dbProvider, syncManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(OpenIssuesViewModel instance) {
    // The account manager is fetched first; an exception from any provider leaves the fields after
    // it unassigned.
    injectAccountManager(instance, accountManagerProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Stores the argument without checks, so null passes through; it can be called on its own to set
   * just this field.
   */
  public static void injectAccountManager(OpenIssuesViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectDb(OpenIssuesViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(OpenIssuesViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(OpenIssuesViewModel instance, Config config) {
    instance.config = config;
  }
}
