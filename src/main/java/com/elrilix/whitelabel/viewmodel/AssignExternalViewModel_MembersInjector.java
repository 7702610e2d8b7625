/*
 * Sets the database, metadata helper, sync manager and content resolver fields of an
 * AssignExternalViewModel from four providers. injectMembers takes one value from each provider
 * per call and hands it to a static setter for that field. create builds the same injector as the
 * constructor. The view model reads db right after its inject call in init, so that field has to
 * be set by then.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.ContentResolver;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssignExternalViewModel_MembersInjector implements MembersInjector<AssignExternalViewModel> {
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<DbMetadataHelper> dbMetadataProvider;
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<ContentResolver> contentResolverProvider;

  public AssignExternalViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider, Provider<ContentResolver> contentResolverProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  public static MembersInjector<AssignExternalViewModel> create(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider, Provider<ContentResolver> contentResolverProvider) {
    return new AssignExternalViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, contentResolverProvider);
  }

  @Override
  public void injectMembers(AssignExternalViewModel instance) {
    // The order is db, dbMetadata, syncManager, contentResolver; each get runs once per
    // injectMembers call.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
  }

  /**
   * A Kotlin lateinit property exposes its backing field to Java with the setter's visibility,
   * which is why these setters can write instance.db directly. A null written here makes the later
   * Kotlin read throw UninitializedPropertyAccessException.
   */
  public static void injectDb(AssignExternalViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(AssignExternalViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(AssignExternalViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectContentResolver(AssignExternalViewModel instance, ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }
}
