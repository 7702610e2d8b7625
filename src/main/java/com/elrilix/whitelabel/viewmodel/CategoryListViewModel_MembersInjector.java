/*
 * Gives a CategoryListViewModel its database, metadata helper, sync manager and Config by calling
 * get() on one Provider per field and writing each result through a static setter. Construction
 * stores only the four providers, so the same injector can fill many view models, asking the
 * providers afresh each time.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryListViewModel_MembersInjector implements MembersInjector<CategoryListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  public CategoryListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface, taking the same parameter order
   * as the constructor.
   */
  public static MembersInjector<CategoryListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider) {
    return new CategoryListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(CategoryListViewModel instance) {
    // Database first, Config last. A get() that throws leaves the later fields unassigned.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectDb(CategoryListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  /**
   * Stores the helper as given. The view model's dbMetadata field must be reachable from this
   * package for this assignment to compile.
   */
  public static void injectDbMetadata(CategoryListViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(CategoryListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(CategoryListViewModel instance, Config config) {
    instance.config = config;
  }
}
