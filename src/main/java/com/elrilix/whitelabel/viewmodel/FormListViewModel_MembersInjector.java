/*
 * Fills the five injected fields of a FormListViewModel from the providers it was built with. The
 * constructor and create only store the providers and query none of them. Each injectMembers call
 * asks every provider for a value and assigns the results in a fixed order: database, metadata
 * helper, sync manager, account manager, config. Each static inject method writes one field, so a
 * single field can be set without a whole injector.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FormListViewModel_MembersInjector implements MembersInjector<FormListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<DbMetadataHelper> dbMetadataProvider;
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<Config> configProvider;

  /**
   * Keeps the providers as given. Nothing is read from them until injectMembers runs.
   */
  public FormListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<FormListViewModel> create(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider) {
    return new FormListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, accountManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(FormListViewModel instance) {
    // Calls get() on each provider on every injectMembers call and assigns the value unchanged.
    // Nothing here checks the value for null.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Writes the field directly, so the target field must be visible outside FormListViewModel.
   */
  public static void injectDb(FormListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(FormListViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(FormListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(FormListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(FormListViewModel instance, Config config) {
    instance.config = config;
  }
}
