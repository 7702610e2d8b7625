/*
 * Sets PhotoViewerViewModel's one injected field, db: injectMembers takes a value from the
 * provider on each call and hands it to injectDb, which writes the field directly.
 */
package com.elrilix.whitelabel.viewmodel;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoViewerViewModel_MembersInjector implements MembersInjector<PhotoViewerViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  public PhotoViewerViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider) {
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<PhotoViewerViewModel> create(Provider<StorIOSQLite> dbProvider) {
    return new PhotoViewerViewModel_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(PhotoViewerViewModel instance) {
    // get() runs per call, so the provider's scope decides whether viewers share a database.
    injectDb(instance, dbProvider.get());
  }

  public static void injectDb(PhotoViewerViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }
}
