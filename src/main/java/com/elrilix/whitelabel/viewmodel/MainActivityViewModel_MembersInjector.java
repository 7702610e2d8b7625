/*
 * Fills MainActivityViewModel's syncManager, accountManager and dbMetadata fields from three
 * providers, each through a static setter. The view model's init block reads accountManager and
 * syncManager straight after asking for injection, so both must be set by then; those fields are
 * lateinit and throw if read while unset.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityViewModel_MembersInjector implements MembersInjector<MainActivityViewModel> {
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<DbMetadataHelper> dbMetadataProvider;

  public MainActivityViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<DbMetadataHelper> dbMetadataProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.dbMetadataProvider = dbMetadataProvider;
  }

  public static MembersInjector<MainActivityViewModel> create(Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<DbMetadataHelper> dbMetadataProvider) {
    return new MainActivityViewModel_MembersInjector(syncManagerProvider, accountManagerProvider, dbMetadataProvider);
  }

  @Override
  public void injectMembers(MainActivityViewModel instance) {
    // The order is syncManager, accountManager, dbMetadata; get() is called on every run, so each
    // provider's scope decides whether instances share objects.
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
  }

  /**
   * Writes the field directly, so syncManager can be set without touching the other two.
   */
  public static void injectSyncManager(MainActivityViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(MainActivityViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectDbMetadata(MainActivityViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }
}
