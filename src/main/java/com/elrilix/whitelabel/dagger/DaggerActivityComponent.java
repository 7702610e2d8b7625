/*
 * Wires DaggerController instances from an ActivityModule. Builder collects the module and an
 * AppComponent, and both are required. build() passes them to the private constructor, which sets
 * up a memoising Environment provider. inject then gives each controller an action bar wrapper
 * fetched from the module on every call, and the one Environment this component shares across all
 * the controllers it injects.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.controller.base.DaggerController;
import com.elrilix.whitelabel.controller.base.DaggerController_MembersInjector;
import com.elrilix.whitelabel.util.Environment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Wrapped in DoubleCheck, so the first get() calls the module and later calls return that same
   * Environment. It is assigned once in initialize.
   */
  private Provider<Environment> provideEnvironmentProvider;

  private final ActivityModule activityModule;

  private DaggerActivityComponent(ActivityModule activityModuleParam, AppComponent appComponentParam) {
    this.activityModule = activityModuleParam;
    initialize(activityModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ActivityModule activityModuleParam, final AppComponent appComponentParam) {
    this.provideEnvironmentProvider =
        DoubleCheck.provider(
            ActivityModule_ProvideEnvironmentFactory.create(activityModuleParam));
  }

  @Override
  public void inject(DaggerController controller) {
    injectDaggerController(controller);
  }

  private DaggerController injectDaggerController(DaggerController instance) {
    // The action bar wrapper is not cached: each injected controller triggers a new
    // provideActionBar call on the module.
    DaggerController_MembersInjector.injectDaggerOptionalAppbar(
        instance, ActivityModule_ProvideActionBarFactory.provideActionBar(activityModule));
    DaggerController_MembersInjector.injectEnvironment(
        instance, provideEnvironmentProvider.get());
    return instance;
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // Throws IllegalStateException naming the missing class if either setter was never called.
      // The setters themselves already reject null arguments.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(activityModule, appComponent);
    }
  }
}
