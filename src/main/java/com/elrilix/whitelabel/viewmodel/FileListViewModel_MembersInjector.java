/*
 * Fills four fields of a FileListViewModel for any DataType: database, Context, sync manager and
 * Config. injectMembers reads one Provider per field. The type parameter only carries through to
 * the instance type, and none of the four injected values depends on it.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Generic so that the MembersInjector target type matches FileListViewModel<DataType> exactly.
 */
public final class FileListViewModel_MembersInjector<DataType> implements MembersInjector<FileListViewModel<DataType>> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  public FileListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<Context> contextProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
  }

  /**
   * DataType is inferred from the type the call site expects; the providers passed in are the same
   * whatever DataType is.
   */
  public static <DataType> MembersInjector<FileListViewModel<DataType>> create(
      Provider<StorIOSQLite> dbProvider, Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider, Provider<Config> configProvider) {
    return new FileListViewModel_MembersInjector<DataType>(dbProvider, contextProvider, syncManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(FileListViewModel<DataType> instance) {
    // Database, Context, sync manager, then Config, each from one fresh get(). An exception stops
    // the remaining assignments.
    injectDb(instance, dbProvider.get());
    injectContext(instance, contextProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static <DataType> void injectDb(FileListViewModel<DataType> instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static <DataType> void injectContext(FileListViewModel<DataType> instance,
      Context context) {
    instance.context = context;
  }

  public static <DataType> void injectSyncManager(FileListViewModel<DataType> instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static <DataType> void injectConfig(FileListViewModel<DataType> instance, Config config) {
    instance.config = config;
  }
}
