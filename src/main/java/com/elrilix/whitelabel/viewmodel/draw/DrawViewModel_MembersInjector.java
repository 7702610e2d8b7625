/*
 * Sets the one injected field of a drawing view model, the shared preferences, from its provider.
 * The provider is read on every injectMembers call, and injectSharedPrefs can set the field
 * directly.
 */
package com.elrilix.whitelabel.viewmodel.draw;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrawViewModel_MembersInjector implements MembersInjector<DrawViewModel> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  public DrawViewModel_MembersInjector(Provider<SharedPreferences> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static MembersInjector<DrawViewModel> create(Provider<SharedPreferences> sharedPrefsProvider) {
    return new DrawViewModel_MembersInjector(sharedPrefsProvider);
  }

  @Override
  public void injectMembers(DrawViewModel instance) {
    injectSharedPrefs(instance, sharedPrefsProvider.get());
  }

  public static void injectSharedPrefs(DrawViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
