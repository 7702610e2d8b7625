/*
 * Fills seven dependency fields of an already built LessonViewModel from Dagger providers. The
 * constructor or create stores one provider per field. injectMembers then takes one object from
 * each provider and passes it to the matching static setter, which writes it straight into the
 * view model's field. Nothing is read back from the view model, so these fields keep their
 * defaults until injectMembers has run, and the view model must not use them before then.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LessonViewModel_MembersInjector implements MembersInjector<LessonViewModel> {
  /**
   * The class holds providers rather than objects, so each injectMembers call asks for values
   * again; whether get returns a new or shared object depends on the binding's scope, not on this
   * class.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public LessonViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider, Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Only forwards the seven providers, in constructor order, and returns the injector typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<LessonViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider, Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new LessonViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, locationServiceProvider, syncManagerProvider, configProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(LessonViewModel instance) {
    // Providers are queried in this fixed order, once each per injection; calling injectMembers
    // again on the same instance fetches every value anew and overwrites all seven fields.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  /**
   * Plain field write with no null check, so a null from a provider is stored as is; the field
   * must be visible to this package for the assignment to compile.
   */
  public static void injectDb(LessonViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(LessonViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(LessonViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectLocationService(LessonViewModel instance,
      LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSyncManager(LessonViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(LessonViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(LessonViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
