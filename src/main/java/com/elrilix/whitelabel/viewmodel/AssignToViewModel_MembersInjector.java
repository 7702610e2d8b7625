/*
 * Sets the database, content resolver and sync manager fields of an AssignToViewModel from three
 * providers. injectMembers takes one value from each provider per call and passes it to a static
 * setter for that field. Those setters can also set a single field alone. create builds the same
 * injector as the constructor.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.ContentResolver;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssignToViewModel_MembersInjector implements MembersInjector<AssignToViewModel> {
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<ContentResolver> contentResolverProvider;
  private final Provider<SyncManager> syncManagerProvider;

  public AssignToViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider, Provider<ContentResolver> contentResolverProvider, Provider<SyncManager> syncManagerProvider) {
    this.dbProvider = dbProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<AssignToViewModel> create(Provider<StorIOSQLite> dbProvider, Provider<ContentResolver> contentResolverProvider, Provider<SyncManager> syncManagerProvider) {
    return new AssignToViewModel_MembersInjector(dbProvider, contentResolverProvider, syncManagerProvider);
  }

  @Override
  public void injectMembers(AssignToViewModel instance) {
    // The order is db, contentResolver, syncManager, with one get per provider per call.
    injectDb(instance, dbProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  /**
   * Assigns the lateinit backing field directly, which Java can do because the field shares the
   * setter's visibility.
   */
  public static void injectDb(AssignToViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectContentResolver(AssignToViewModel instance, ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }

  public static void injectSyncManager(AssignToViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
