/*
 * Sets eight dependency fields on an existing ToolboxTalkViewModel, pulling each value from a
 * provider supplied when the injector is built. The providers are stored unchanged and not checked
 * for null, so a null one fails only when injectMembers reaches it. injectMembers calls get on
 * every provider once per call and hands each result to a static inject method that assigns one
 * field. The order is account manager, database, metadata helper, share manager, location service,
 * sync manager, config, sync helper.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToolboxTalkViewModel_MembersInjector implements MembersInjector<ToolboxTalkViewModel> {
    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<StorIOSQLite> dbProvider;

    private final Provider<DbMetadataHelper> dbMetadataProvider;

    private final Provider<ShareManager> shareManagerProvider;

    private final Provider<LocationService> locationServiceProvider;

    private final Provider<SyncManager> syncManagerProvider;

    private final Provider<Config> configProvider;

    private final Provider<SyncHelper> syncHelperProvider;

    /**
     * Each argument is kept in the field of the same name; no provider is called here, so building
     * an injector obtains no dependencies.
     */
    public ToolboxTalkViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
            Provider<StorIOSQLite> dbProvider,
            Provider<DbMetadataHelper> dbMetadataProvider,
            Provider<ShareManager> shareManagerProvider,
            Provider<LocationService> locationServiceProvider,
            Provider<SyncManager> syncManagerProvider,
            Provider<Config> configProvider,
            Provider<SyncHelper> syncHelperProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.dbProvider = dbProvider;
        this.dbMetadataProvider = dbMetadataProvider;
        this.shareManagerProvider = shareManagerProvider;
        this.locationServiceProvider = locationServiceProvider;
        this.syncManagerProvider = syncManagerProvider;
        this.configProvider = configProvider;
        this.syncHelperProvider = syncHelperProvider;
    }

    /**
     * Static factory that only forwards to the constructor, returning the new object typed as the
     * MembersInjector interface.
     */
    public static MembersInjector<ToolboxTalkViewModel> create(
            Provider<AccountManager> accountManagerProvider,
            Provider<StorIOSQLite> dbProvider,
            Provider<DbMetadataHelper> dbMetadataProvider,
            Provider<ShareManager> shareManagerProvider,
            Provider<LocationService> locationServiceProvider,
            Provider<SyncManager> syncManagerProvider,
            Provider<Config> configProvider,
            Provider<SyncHelper> syncHelperProvider) {
        return new ToolboxTalkViewModel_MembersInjector(
                accountManagerProvider,
                dbProvider,
                dbMetadataProvider,
                shareManagerProvider,
                locationServiceProvider,
                syncManagerProvider,
                configProvider,
                syncHelperProvider);
    }

    /**
     * Because get is invoked afresh on every call, injecting the same view model twice reassigns
     * all eight fields with whatever each provider returns at that time. An exception from any
     * provider stops the sequence: a failure in locationServiceProvider, for example, leaves
     * accountManager, db, dbMetadata and shareManager set and the last four fields untouched.
     */
    @Override
    public void injectMembers(ToolboxTalkViewModel instance) {
        injectAccountManager(instance, accountManagerProvider.get());
        injectDb(instance, dbProvider.get());
        injectDbMetadata(instance, dbMetadataProvider.get());
        injectShareManager(instance, shareManagerProvider.get());
        injectLocationService(instance, locationServiceProvider.get());
        injectSyncManager(instance, syncManagerProvider.get());
        injectConfig(instance, configProvider.get());
        injectSyncHelper(instance, syncHelperProvider.get());
    }

    public static void injectAccountManager(ToolboxTalkViewModel instance,
            AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void injectDb(ToolboxTalkViewModel instance, StorIOSQLite db) {
        instance.db = db;
    }

    public static void injectDbMetadata(ToolboxTalkViewModel instance,
            DbMetadataHelper dbMetadata) {
        instance.dbMetadata = dbMetadata;
    }

    public static void injectShareManager(ToolboxTalkViewModel instance,
            ShareManager shareManager) {
        instance.shareManager = shareManager;
    }

    public static void injectLocationService(ToolboxTalkViewModel instance,
            LocationService locationService) {
        instance.locationService = locationService;
    }

    public static void injectSyncManager(ToolboxTalkViewModel instance, SyncManager syncManager) {
        instance.syncManager = syncManager;
    }

    public static void injectConfig(ToolboxTalkViewModel instance, Config config) {
        instance.config = config;
    }

    /**
     * Like the other inject methods, this assigns without any check, replacing an earlier value,
     * and relies on the field being reachable from this package.
     */
    public static void injectSyncHelper(ToolboxTalkViewModel instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }
}
