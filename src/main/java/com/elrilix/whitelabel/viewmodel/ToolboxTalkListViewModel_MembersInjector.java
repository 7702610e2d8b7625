/*
 * Sets the five injected fields of ToolboxTalkListViewModel from Dagger providers. injectMembers
 * asks each provider for a value at the moment it is called, in this order: database, sync
 * manager, account manager, config and sync helper. Each value is assigned through a static
 * setter, one setter per field, and each setter can also be called on its own. The view model's
 * init calls the app component's inject before it reads db or config, so those fields are set by
 * the time init uses them.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToolboxTalkListViewModel_MembersInjector implements MembersInjector<ToolboxTalkListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<Config> configProvider;
  private final Provider<SyncHelper> syncHelperProvider;

  public ToolboxTalkListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider, Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider, Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Static factory; it holds the providers and does not call any of them until injectMembers runs.
   */
  public static MembersInjector<ToolboxTalkListViewModel> create(Provider<StorIOSQLite> dbProvider, Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider, Provider<SyncHelper> syncHelperProvider) {
    return new ToolboxTalkListViewModel_MembersInjector(dbProvider, syncManagerProvider, accountManagerProvider, configProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(ToolboxTalkListViewModel instance) {
    // Each get() returns whatever the binding's scope gives, which may be one shared instance or a
    // new one each time.
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  public static void injectDb(ToolboxTalkListViewModel instance, StorIOSQLite db) {
    // Plain field assignment works because a Kotlin lateinit property exposes its backing field
    // with the property's visibility.
    instance.db = db;
  }

  public static void injectSyncManager(ToolboxTalkListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(ToolboxTalkListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(ToolboxTalkListViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(ToolboxTalkListViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
