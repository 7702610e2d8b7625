/*
 * Fills nine dependency fields of an existing ObservationViewModel, including SharedPreferences
 * and an AssignExternalManager on top of the database, sharing, location and sync dependencies.
 * The constructor or create stores one provider per field. injectMembers then calls get on each
 * provider once, in declaration order, and passes the result to the matching static setter, which
 * writes the view model's field directly. The view model must not touch these fields before
 * injectMembers has run on it.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AssignExternalManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ObservationViewModel_MembersInjector implements MembersInjector<ObservationViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<AssignExternalManager> assignExternalManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  /**
   * SharedPreferences is the Android type; which preferences instance arrives depends on the
   * provider's binding, not on this class.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * The nine parameters all have distinct types, so passing them in the wrong order fails to
   * compile; the constructor stores them without calling any.
   */
  public ObservationViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<AssignExternalManager> assignExternalManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider, Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.assignExternalManagerProvider = assignExternalManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Only forwards to the constructor, returning the injector as the MembersInjector interface so
   * callers need not depend on the concrete class.
   */
  public static MembersInjector<ObservationViewModel> create(
      Provider<StorIOSQLite> dbProvider, Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<AssignExternalManager> assignExternalManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider, Provider<SyncHelper> syncHelperProvider) {
    return new ObservationViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, assignExternalManagerProvider, locationServiceProvider, sharedPrefsProvider, syncManagerProvider, configProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(ObservationViewModel instance) {
    // If a provider throws, injection stops at that point: the fields before it are already set
    // and the fields after it keep their defaults.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectAssignExternalManager(instance, assignExternalManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    // Each get may return a new or shared object depending on the binding's scope; calling
    // injectMembers twice fetches every value again and overwrites every field.
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  /**
   * No null check, so a null from a provider is stored as is; the field must be visible within
   * this package for the write to compile.
   */
  public static void injectDb(ObservationViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(ObservationViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(ObservationViewModel instance,
      ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectAssignExternalManager(ObservationViewModel instance,
      AssignExternalManager assignExternalManager) {
    instance.assignExternalManager = assignExternalManager;
  }

  public static void injectLocationService(ObservationViewModel instance,
      LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSharedPrefs(ObservationViewModel instance,
      SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectSyncManager(ObservationViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(ObservationViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(ObservationViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
