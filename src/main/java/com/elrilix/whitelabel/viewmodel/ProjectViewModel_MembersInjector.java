/*
 * Sets the database and config fields of an existing ProjectViewModel: injectMembers takes one
 * object from each provider stored at construction and writes it through the matching static
 * setter.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectViewModel_MembersInjector implements MembersInjector<ProjectViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<Config> configProvider;

  public ProjectViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<ProjectViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider) {
    return new ProjectViewModel_MembersInjector(dbProvider, configProvider);
  }

  /**
   * Running this again on the same view model fetches both values anew and overwrites both fields.
   */
  @Override
  public void injectMembers(ProjectViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Plain field write with no null check, so a null database is stored as given.
   */
  public static void injectDb(ProjectViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectConfig(ProjectViewModel instance, Config config) {
    instance.config = config;
  }
}
