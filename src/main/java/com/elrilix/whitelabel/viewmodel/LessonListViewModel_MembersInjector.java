/*
 * Gives a LessonListViewModel its six collaborators, from the database and metadata helper to
 * Config and the sync helper, by reading one stored Provider per field. Construction only captures
 * the providers. injectMembers queries them in a fixed order and hands each value to a static
 * setter that assigns the field with no checks. The setters can also be used one at a time to set
 * a single field from a value already in hand.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * All six providers are final, so the injector's bindings never change after creation.
 */
public final class LessonListViewModel_MembersInjector implements MembersInjector<LessonListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public LessonListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider,
      Provider<ShareManager> shareManagerProvider, Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Same parameter order as the constructor. Every parameter type differs, so a swapped argument
   * will not compile.
   */
  public static MembersInjector<LessonListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider,
      Provider<ShareManager> shareManagerProvider, Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new LessonListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, shareManagerProvider, configProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(LessonListViewModel instance) {
    // Each get() runs at this point, once per injected view model. The sync helper comes last, so
    // it is the first field left unset if an earlier provider throws.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  public static void injectDb(LessonListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(LessonListViewModel instance,
      DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(LessonListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectShareManager(LessonListViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectConfig(LessonListViewModel instance, Config config) {
    instance.config = config;
  }

  /**
   * Plain assignment; a second call overwrites the sync helper without affecting other fields.
   */
  public static void injectSyncHelper(LessonListViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
