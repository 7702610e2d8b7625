/*
 * Sets the database, metadata helper and sync manager fields of an existing ReportListViewModel.
 * The providers are stored at construction. injectMembers calls get on each provider once, in that
 * order, and passes the results to static setters that assign the fields directly.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportListViewModel_MembersInjector implements MembersInjector<ReportListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public ReportListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  /**
   * Forwards the three providers unchanged to the constructor; nothing is fetched until
   * injectMembers runs.
   */
  public static MembersInjector<ReportListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider) {
    return new ReportListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider);
  }

  /**
   * The fields stay at their defaults until this call completes.
   */
  @Override
  public void injectMembers(ReportListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectDb(ReportListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  /**
   * Assigns whatever is passed, null included; the field must be accessible from this package.
   */
  public static void injectDbMetadata(ReportListViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(ReportListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
