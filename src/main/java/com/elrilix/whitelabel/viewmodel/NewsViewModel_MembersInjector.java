/*
 * Fills NewsViewModel's db, dbMetadata, context and shareManager fields. injectMembers asks each
 * of four providers for a value in that order and passes it to a static setter, and each setter
 * can also be called alone to write one field.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsViewModel_MembersInjector implements MembersInjector<NewsViewModel> {
  /**
   * Held, not called, until injectMembers runs; the constructor only stores them.
   */
  private final Provider<StorIOSQLite> dbProvider;
  private final Provider<DbMetadataHelper> dbMetadataProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ShareManager> shareManagerProvider;

  public NewsViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<Context> contextProvider, Provider<ShareManager> shareManagerProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.contextProvider = contextProvider;
    this.shareManagerProvider = shareManagerProvider;
  }

  public static MembersInjector<NewsViewModel> create(Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider, Provider<Context> contextProvider, Provider<ShareManager> shareManagerProvider) {
    return new NewsViewModel_MembersInjector(dbProvider, dbMetadataProvider, contextProvider, shareManagerProvider);
  }

  /**
   * get() is called on each provider every time this runs, so the provider's scope decides whether
   * two view models receive the same database or context.
   */
  @Override
  public void injectMembers(NewsViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectContext(instance, contextProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
  }

  /**
   * A direct field write with no other effect.
   */
  public static void injectDb(NewsViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(NewsViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectContext(NewsViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectShareManager(NewsViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }
}
