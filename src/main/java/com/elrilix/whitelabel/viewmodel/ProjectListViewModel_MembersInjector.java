/*
 * Fills ProjectListViewModel's db, syncManager, accountManager and config fields from four
 * providers. injectMembers asks each provider for a value in that order and hands it to a static
 * setter; each setter writes one field directly and can also be called alone.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectListViewModel_MembersInjector implements MembersInjector<ProjectListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<Config> configProvider;

  /**
   * Only stores the providers; none is asked for a value until injectMembers runs.
   */
  public ProjectListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider, Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<ProjectListViewModel> create(Provider<StorIOSQLite> dbProvider, Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider) {
    return new ProjectListViewModel_MembersInjector(dbProvider, syncManagerProvider, accountManagerProvider, configProvider);
  }

  /**
   * The view model's init reads db and config straight after asking for injection, so both must be
   * set by then. A provider's get() runs on every call, so its scope decides whether instances
   * share objects.
   */
  @Override
  public void injectMembers(ProjectListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectDb(ProjectListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(ProjectListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(ProjectListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(ProjectListViewModel instance, Config config) {
    instance.config = config;
  }
}
