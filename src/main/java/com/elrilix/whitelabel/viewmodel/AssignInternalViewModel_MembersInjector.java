/*
 * Sets the database, metadata helper and sync manager fields of an AssignInternalViewModel from
 * three providers. injectMembers takes one value from each provider per call and passes it to a
 * static setter for that field. create builds the same injector as the constructor. The view model
 * reads db right after its inject call, so db must be set by then.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssignInternalViewModel_MembersInjector implements MembersInjector<AssignInternalViewModel> {
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<DbMetadataHelper> dbMetadataProvider;
  private final Provider<SyncManager> syncManagerProvider;

  public AssignInternalViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<AssignInternalViewModel> create(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider) {
    return new AssignInternalViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider);
  }

  @Override
  public void injectMembers(AssignInternalViewModel instance) {
    // Fields are filled in the order db, dbMetadata, syncManager.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  /**
   * Writes the lateinit backing field directly, as Java may; nothing here rejects null.
   */
  public static void injectDb(AssignInternalViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(AssignInternalViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(AssignInternalViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
