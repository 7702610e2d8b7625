/*
 * Fills the context and sync manager fields of a LocationPickerViewModel from two providers.
 * injectMembers reads each provider on every call, context first, and assigns the values without
 * checks. Each static method writes one field directly.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;
import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationPickerViewModel_MembersInjector implements MembersInjector<LocationPickerViewModel> {
  private final Provider<Context> contextProvider;
  private final Provider<SyncManager> syncManagerProvider;

  public LocationPickerViewModel_MembersInjector(Provider<Context> contextProvider, Provider<SyncManager> syncManagerProvider) {
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor. It only stores the providers.
   */
  public static MembersInjector<LocationPickerViewModel> create(Provider<Context> contextProvider, Provider<SyncManager> syncManagerProvider) {
    return new LocationPickerViewModel_MembersInjector(contextProvider, syncManagerProvider);
  }

  @Override
  public void injectMembers(LocationPickerViewModel instance) {
    injectContext(instance, contextProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectContext(LocationPickerViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectSyncManager(LocationPickerViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
