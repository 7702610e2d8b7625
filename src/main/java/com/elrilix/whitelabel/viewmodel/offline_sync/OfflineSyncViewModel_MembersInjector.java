/*
 * Supplies an OfflineSyncViewModel with its sync manager, database and config. The three providers
 * given to create or the constructor are kept, and each injectMembers call takes one value from
 * each provider, in that order, and assigns it to the matching field through the static inject
 * methods.
 */
package com.elrilix.whitelabel.viewmodel.offline_sync;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfflineSyncViewModel_MembersInjector implements MembersInjector<OfflineSyncViewModel> {
    private final Provider<SyncManager> syncManagerProvider;

    private final Provider<StorIOSQLite> dbProvider;

    private final Provider<Config> configProvider;

    public OfflineSyncViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider,
            Provider<StorIOSQLite> dbProvider,
            Provider<Config> configProvider) {
        this.syncManagerProvider = syncManagerProvider;
        this.dbProvider = dbProvider;
        this.configProvider = configProvider;
    }

    public static MembersInjector<OfflineSyncViewModel> create(
            Provider<SyncManager> syncManagerProvider, Provider<StorIOSQLite> dbProvider,
            Provider<Config> configProvider) {
        return new OfflineSyncViewModel_MembersInjector(
                syncManagerProvider, dbProvider, configProvider);
    }

    /**
     * If dbProvider.get() throws, syncManager is already set while db and config keep their prior
     * values; calling this again repeats all three get calls and overwrites every field.
     */
    @Override
    public void injectMembers(OfflineSyncViewModel instance) {
        injectSyncManager(instance, syncManagerProvider.get());
        injectDb(instance, dbProvider.get());
        injectConfig(instance, configProvider.get());
    }

    public static void injectSyncManager(OfflineSyncViewModel instance,
            SyncManager syncManager) {
        instance.syncManager = syncManager;
    }

    public static void injectDb(OfflineSyncViewModel instance, StorIOSQLite db) {
        instance.db = db;
    }

    public static void injectConfig(OfflineSyncViewModel instance, Config config) {
        instance.config = config;
    }
}
