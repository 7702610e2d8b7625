/*
 * Fills the dependency fields of an already built SupportViewModel from five providers held since
 * construction. The constructor, or create, only stores the providers. Each injectMembers call
 * then asks every provider for a value once, in the fixed order database, sync manager, account
 * manager, network service, config. It writes each result straight into the matching field through
 * a static inject method, and those static methods can also be called alone to set a single field.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SupportViewModel_MembersInjector implements MembersInjector<SupportViewModel> {
    private final Provider<StorIOSQLite> dbProvider;

    private final Provider<SyncManager> syncManagerProvider;

    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<NetworkService> serviceProvider;

    private final Provider<Config> configProvider;

    public SupportViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
            Provider<SyncManager> syncManagerProvider,
            Provider<AccountManager> accountManagerProvider,
            Provider<NetworkService> serviceProvider,
            Provider<Config> configProvider) {
        this.dbProvider = dbProvider;
        this.syncManagerProvider = syncManagerProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.serviceProvider = serviceProvider;
        this.configProvider = configProvider;
    }

    public static MembersInjector<SupportViewModel> create(Provider<StorIOSQLite> dbProvider,
            Provider<SyncManager> syncManagerProvider,
            Provider<AccountManager> accountManagerProvider,
            Provider<NetworkService> serviceProvider,
            Provider<Config> configProvider) {
        return new SupportViewModel_MembersInjector(
                dbProvider, syncManagerProvider, accountManagerProvider, serviceProvider, configProvider);
    }

    /**
     * If a provider's get throws, fields assigned earlier in this sequence stay set and later ones
     * keep their previous values; a null instance fails at the first assignment, after
     * dbProvider.get() has already run.
     */
    @Override
    public void injectMembers(SupportViewModel instance) {
        injectDb(instance, dbProvider.get());
        injectSyncManager(instance, syncManagerProvider.get());
        injectAccountManager(instance, accountManagerProvider.get());
        injectService(instance, serviceProvider.get());
        injectConfig(instance, configProvider.get());
    }

    /**
     * Writes directly to the field, so that field must be visible from this package; no null check
     * is made, so a null db is stored as is and overwrites any earlier value.
     */
    public static void injectDb(SupportViewModel instance, StorIOSQLite db) {
        instance.db = db;
    }

    public static void injectSyncManager(SupportViewModel instance, SyncManager syncManager) {
        instance.syncManager = syncManager;
    }

    public static void injectAccountManager(SupportViewModel instance,
            AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void injectService(SupportViewModel instance, NetworkService service) {
        instance.service = service;
    }

    public static void injectConfig(SupportViewModel instance, Config config) {
        instance.config = config;
    }
}
