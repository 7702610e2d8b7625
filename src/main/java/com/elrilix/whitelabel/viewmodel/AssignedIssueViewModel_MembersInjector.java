/*
 * Sets the seven collaborator fields of an AssignedIssueViewModel, from the database handle
 * through shared preferences to the sync objects, by reading one Provider per field. The
 * constructor and create only store the providers, so nothing is fetched until injectMembers runs.
 * injectMembers calls get() on each provider in a fixed order and hands each result to a static
 * setter. Those setters assign fields directly and also work alone when a caller already holds one
 * value.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Immutable after construction, since all seven provider fields are final, so one injector can be
 * reused for many view models.
 */
public final class AssignedIssueViewModel_MembersInjector implements MembersInjector<AssignedIssueViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Arguments must come in the same order as create takes them. The providers are stored, not
   * called, so a provider that cannot produce its value fails only later, inside injectMembers.
   */
  public AssignedIssueViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Static factory returning the injector through the MembersInjector interface; it adds no checks
   * over the constructor.
   */
  public static MembersInjector<AssignedIssueViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AssignedIssueViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, locationServiceProvider, sharedPrefsProvider, syncManagerProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(AssignedIssueViewModel instance) {
    // The order here is the order of the get() calls, database first and sync helper last. If a
    // provider's get() throws, the fields before it are already set and the ones after it stay
    // untouched.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  public static void injectDb(AssignedIssueViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(AssignedIssueViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(AssignedIssueViewModel instance,
      ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectLocationService(AssignedIssueViewModel instance,
      LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSharedPrefs(AssignedIssueViewModel instance,
      SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectSyncManager(AssignedIssueViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectSyncHelper(AssignedIssueViewModel instance,
      SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
