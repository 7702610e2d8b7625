/*
 * Sets six dependency fields of a FormViewModel, from the database and metadata helper to the
 * location service and sync helper, using six Providers held by the injector. The providers are
 * stored at construction and read once each whenever injectMembers runs. Every value is passed to
 * a static setter that writes the field directly. No Config or Context is injected here.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but its final providers, so it can be shared across FormViewModel instances.
 */
public final class FormViewModel_MembersInjector implements MembersInjector<FormViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Each provider is stored without being called, so an unsatisfiable one surfaces only when
   * injectMembers asks for its value.
   */
  public FormViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider, Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Returns the injector under the MembersInjector interface, taking the providers in the
   * constructor's order.
   */
  public static MembersInjector<FormViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider, Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new FormViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, locationServiceProvider, syncManagerProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(FormViewModel instance) {
    // Six get() calls in this fixed order. If one throws, the fields set before it keep their new
    // values and the rest are left as they were.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  public static void injectDb(FormViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(FormViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(FormViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  /**
   * Stores the location service unchanged; calling this alone updates just that one field.
   */
  public static void injectLocationService(FormViewModel instance,
      LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSyncManager(FormViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectSyncHelper(FormViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
