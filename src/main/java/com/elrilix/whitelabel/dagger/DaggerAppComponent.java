/*
 * Builds the application's object graph and fills dependencies into activities, view models and
 * services. The builder collects five module objects, the constructor passes them to initialize,
 * and initialize wraps each module factory in a caching provider, wired in dependency order. Each
 * public inject method hands its argument to a private helper, which calls the type's member
 * injectors with values pulled from those providers. Constructing the component builds no
 * application object: the first get on a provider builds that object and, transitively, its
 * inputs, and later gets return the same instance for as long as this component lives. The
 * location service is the one dependency not cached; it is requested from the app module on every
 * injection that needs it.
 */
package com.elrilix.whitelabel.dagger;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrilix.whitelabel.App;
import com.elrilix.whitelabel.App_MembersInjector;
import com.elrilix.whitelabel.DeepLinkActivity;
import com.elrilix.whitelabel.MainActivity;
import com.elrilix.whitelabel.MainActivity_MembersInjector;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.db.DbOpenHelper;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.service.BackgroundSynchJob;
import com.elrilix.whitelabel.service.BackgroundSynchJob_MembersInjector;
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService;
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService_MembersInjector;
import com.elrilix.whitelabel.service.PeriodicBackgroundCheckService;
import com.elrilix.whitelabel.service.PeriodicBackgroundCheckService_MembersInjector;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.AssignExternalManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.Environment;
import com.elrilix.whitelabel.util.FirebaseLogger;
import com.elrilix.whitelabel.util.ShareManager;
import com.elrilix.whitelabel.util.ViewContainer;
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel;
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel;
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel;
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignToViewModel;
import com.elrilix.whitelabel.viewmodel.AssignToViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel;
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel;
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel;
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel;
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.DeepLinkViewModel;
import com.elrilix.whitelabel.viewmodel.DeepLinkViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.FileCabinetViewModel;
import com.elrilix.whitelabel.viewmodel.FileListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel;
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.FormListViewModel;
import com.elrilix.whitelabel.viewmodel.FormListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.FormViewModel;
import com.elrilix.whitelabel.viewmodel.FormViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LessonListViewModel;
import com.elrilix.whitelabel.viewmodel.LessonListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LessonViewModel;
import com.elrilix.whitelabel.viewmodel.LessonViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LoadingViewModel;
import com.elrilix.whitelabel.viewmodel.LoadingViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel;
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LoginViewModel;
import com.elrilix.whitelabel.viewmodel.LoginViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel;
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel;
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.NewsViewModel;
import com.elrilix.whitelabel.viewmodel.NewsViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel;
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ObservationViewModel;
import com.elrilix.whitelabel.viewmodel.ObservationViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel;
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel;
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel;
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ProjectViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel;
import com.elrilix.whitelabel.viewmodel.ReportListViewModel;
import com.elrilix.whitelabel.viewmodel.ReportListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.SignatureViewModel;
import com.elrilix.whitelabel.viewmodel.SketchViewModel;
import com.elrilix.whitelabel.viewmodel.SupportViewModel;
import com.elrilix.whitelabel.viewmodel.SupportViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel;
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel_MembersInjector;
import com.google.gson.Gson;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Several providers, such as the application, logger and SQLiteOpenHelper ones, are read only
 * inside initialize and by no inject helper.
 */
@SuppressWarnings("unused")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Every provider field is assigned once, in initialize. They cannot be final because Java only
   * allows final fields to be assigned in a constructor or initializer, not in a method called
   * from one. The application provider's only consumer is the Environment factory.
   */
  private Provider<Application> provideApplicationProvider;

  /**
   * One logger instance is shared by the Environment and SyncManager factories, since both receive
   * this same caching provider.
   */
  private Provider<FirebaseLogger> provideFirebaseLoggerProvider;

  private Provider<Environment> provideEnvironmentProvider;

  /**
   * The context feeds the database helper, Config, NetworkService, SyncManager and ContentResolver
   * factories, and is also injected directly into several view models.
   */
  private Provider<Context> provideContextProvider;

  /**
   * A single SharedPreferences object is shared by the DbOpenHelper, AccountManager and
   * SyncManager factories and by the fields of several view models, so all holders see the same
   * object.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Built by DbModule from the DbOpenHelper provider; its only readers are the StorIOSQLite and
   * SyncManager factories, never an inject helper.
   */
  private Provider<SQLiteOpenHelper> provideSQLiteOpenHelperProvider;

  /**
   * Besides the SQLiteOpenHelper factory, the AccountManager factory and LoadingViewModel read
   * this provider directly.
   */
  private Provider<DbOpenHelper> provideDbOpenHelperProvider;

  /**
   * StorIOSQLite is built over the SQLiteOpenHelper and is the dependency most inject helpers
   * request, usually into a field set through injectDb.
   */
  private Provider<StorIOSQLite> provideSQLiteProvider;

  /**
   * Config needs only the context, and feeds NetworkService, SyncManager, ShareManager and
   * AssignExternalManager as well as many view models.
   */
  private Provider<Config> provideConfigProvider;

  /**
   * Gson has no inputs besides its module; it is shared by NetworkService, SyncManager and
   * LoginViewModel.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * AccountManager depends on preferences, the DbOpenHelper and StorIOSQLite, so its first get
   * also builds the whole database chain.
   */
  private Provider<AccountManager> provideAccountManagerProvider;

  /**
   * NetworkService depends on context, config, Gson, AccountManager and Environment; its first get
   * builds all five if they do not exist yet.
   */
  private Provider<NetworkService> provideNetworkServiceProvider;

  /**
   * SyncHelper depends only on StorIOSQLite and is itself an input of SyncManager.
   */
  private Provider<SyncHelper> provideSyncHelperProvider;

  /**
   * SyncManager has the widest fan-in, taking ten other providers, so requesting it first builds
   * almost the whole graph.
   */
  private Provider<SyncManager> provideSyncManagerProvider;

  /**
   * ViewContainer has no inputs besides its module and is read only by the MainActivity helper.
   */
  private Provider<ViewContainer> provideViewContainerProvider;

  /**
   * DbMetadataHelper is built over the StorIOSQLite provider.
   */
  private Provider<DbMetadataHelper> provideDbMetadataHelperProvider;

  /**
   * ShareManager and AssignExternalManager below both derive from Config alone.
   */
  private Provider<ShareManager> provideShareManagerProvider;

  private Provider<AssignExternalManager> provideAssignExternalManagerProvider;

  /**
   * ContentResolver comes from the context and is read by the AssignTo and AssignExternal view
   * model helpers.
   */
  private Provider<ContentResolver> provideContentResolverProvider;

  /**
   * Kept because the location service is fetched from this module on each injection rather than
   * through a caching provider like every other dependency.
   */
  private final AppModule appModule;

  /**
   * Private, so Builder.build is the only way to obtain an instance; every module argument is
   * non-null by the time it arrives here.
   */
  private DaggerAppComponent(
      AppModule appModuleParam,
      NetworkModule networkModuleParam,
      EnvironmentModule environmentModuleParam,
      ConfigModule configModuleParam,
      DbModule dbModuleParam) {
      // Only the app module is retained as a field; the other modules live on only inside the
      // factories that initialize creates.
      this.appModule = appModuleParam;
    // initialize only creates providers, so construction is cheap and nothing touches the
    // database, network or preferences yet.
    initialize(appModuleParam, networkModuleParam, environmentModuleParam, configModuleParam, dbModuleParam);
  }

  /**
   * Entry point for construction; the returned builder requires an app module before build
   * succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam,
      final NetworkModule networkModuleParam,
      final EnvironmentModule environmentModuleParam,
      final ConfigModule configModuleParam,
      final DbModule dbModuleParam) {

    // The context provider comes first because the preferences-dependent, database, config,
    // network and sync factories below all take it as an input.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));

    // Preferences are needed before the database helper and AccountManager providers, which
    // capture this field as it stands when their create runs.
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam));

    // Order matters here: create copies the current value of each provider field, so if this line
    // ran before the context or preferences assignments, the factory would keep null references
    // and fail on its first get.
    this.provideDbOpenHelperProvider =
        DoubleCheck.provider(
            DbModule_ProvideDbOpenHelperFactory.create(
                dbModuleParam, provideContextProvider, provideSharedPreferencesProvider));

    // Chained from the DbOpenHelper provider just above, so the SQLiteOpenHelper handed out is
    // whatever DbModule derives from that cached helper.
    this.provideSQLiteOpenHelperProvider =
        DoubleCheck.provider(
            DbModule_ProvideSQLiteOpenHelperFactory.create(
                dbModuleParam, provideDbOpenHelperProvider));

    // StorIOSQLite in turn wraps the SQLiteOpenHelper provider; the chain is context and
    // preferences, DbOpenHelper, SQLiteOpenHelper, StorIOSQLite.
    this.provideSQLiteProvider =
        DoubleCheck.provider(
            DbModule_ProvideSQLiteFactory.create(
                dbModuleParam, provideSQLiteOpenHelperProvider));

    // Config only needs the context assigned at the top of this method.
    this.provideConfigProvider =
        DoubleCheck.provider(ConfigModule_ProvideConfigFactory.create(configModuleParam, provideContextProvider));

    // Gson has no provider inputs, so its position only has to precede the NetworkService and
    // SyncManager factories that take it.
    this.provideGsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));

    // All three inputs, preferences, DbOpenHelper and StorIOSQLite, are assigned above, so this
    // factory captures live providers.
    this.provideAccountManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideAccountManagerFactory.create(
                appModuleParam,
                provideSharedPreferencesProvider,
                provideDbOpenHelperProvider,
                provideSQLiteProvider));

    // The application and logger providers are assigned this late because their first consumer is
    // the Environment factory right after them.
    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));

    this.provideFirebaseLoggerProvider =
        DoubleCheck.provider(AppModule_ProvideFirebaseLoggerFactory.create(appModuleParam));

    // Environment receives the application and logger providers; it must exist before
    // NetworkService, which captures it next.
    this.provideEnvironmentProvider =
        DoubleCheck.provider(
            EnvironmentModule_ProvideEnvironmentFactory.create(
                environmentModuleParam, provideApplicationProvider, provideFirebaseLoggerProvider));

    // Each of the five providers passed here is already assigned at this point; moving this block
    // above any of them would leave the factory holding null.
    this.provideNetworkServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNetworkServiceFactory.create(
                networkModuleParam,
                provideContextProvider,
                provideConfigProvider,
                provideGsonProvider,
                provideAccountManagerProvider,
                provideEnvironmentProvider));

    // SyncHelper is assigned before SyncManager because SyncManager takes it as its last input.
    this.provideSyncHelperProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSyncHelperFactory.create(networkModuleParam, provideSQLiteProvider));

    // For example, if the first request for SyncManager comes from inject(App), this factory's get
    // builds the context, preferences, DbOpenHelper, SQLiteOpenHelper, StorIOSQLite,
    // NetworkService with its Config, Gson, AccountManager and Environment, plus the logger and
    // SyncHelper, and caches each; a later MainActivity injection then reuses all of them.
    this.provideSyncManagerProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSyncManagerFactory.create(
                networkModuleParam,
                provideContextProvider,
                provideSQLiteProvider,
                provideSQLiteOpenHelperProvider,
                provideNetworkServiceProvider,
                provideGsonProvider,
                provideSharedPreferencesProvider,
                provideAccountManagerProvider,
                provideConfigProvider,
                provideFirebaseLoggerProvider,
                provideSyncHelperProvider));

    // ViewContainer, metadata, share, assign and content resolver providers are independent
    // leaves; only their own inputs, already assigned above, constrain where they sit.
    this.provideViewContainerProvider =
        DoubleCheck.provider(EnvironmentModule_ProvideViewContainerFactory.create(environmentModuleParam));

    this.provideDbMetadataHelperProvider =
        DoubleCheck.provider(
            DbModule_ProvideDbMetadataHelperFactory.create(
                dbModuleParam, provideSQLiteProvider));

    // ShareManager depends only on Config.
    this.provideShareManagerProvider = DoubleCheck.provider(NetworkModule_ProvideShareManagerFactory.create(networkModuleParam, provideConfigProvider));

    // AssignExternalManager also depends only on Config; it is injected only into
    // ObservationViewModel.
    this.provideAssignExternalManagerProvider = DoubleCheck.provider(NetworkModule_ProvideAssignExternalManagerFactory.create(networkModuleParam, provideConfigProvider));

    // ContentResolver is derived from the cached context.
    this.provideContentResolverProvider = DoubleCheck.provider(DbModule_ProvideContentResolverFactory.create(dbModuleParam, provideContextProvider));
  }

  @Override
  public void inject(App app) {
    // Delegates to the helper, whose only work is one SyncManager lookup.
    injectApp(app);
  }

  /**
   * DeepLinkActivity receives nothing from this component, so calling this method has no effect.
   */
  @Override
  public void inject(DeepLinkActivity deeplink) {
    // Nothing to inject.
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(MainActivityViewModel mainActivityViewModel) {
    // The view model receives SyncManager, AccountManager and the metadata helper, the same shared
    // instances used by MainActivity.
    injectMainActivityViewModel(mainActivityViewModel);
  }

  @Override
  public void inject(DeepLinkViewModel deepLinkViewModel) {
    injectDeepLinkViewModel(deepLinkViewModel);
  }

  @Override
  public void inject(MainMenuViewModel mainMenuViewModel) {
    injectMainMenuViewModel(mainMenuViewModel);
  }

  @Override
  public void inject(ForgotCredentialViewModel forgotCredentialViewModel) {
    // Only the network service is injected, which still forces construction of its five inputs on
    // first use.
    injectForgotCredentialViewModel(forgotCredentialViewModel);
  }

  @Override
  public void inject(LoginViewModel loginViewModel) {
    injectLoginViewModel(loginViewModel);
  }

  @Override
  public void inject(NewsViewModel newsViewModel) {
    injectNewsViewModel(newsViewModel);
  }

  @Override
  public void inject(LoadingViewModel loadingViewModel) {
    injectLoadingViewModel(loadingViewModel);
  }

  @Override
  public void inject(FileCabinetViewModel fileCabinetViewModel) {
    // The file cabinet, procedure list and process flow list view models are all filled through
    // the same FileListViewModel injector with the same four values.
    injectFileCabinetViewModel(fileCabinetViewModel);
  }

  @Override
  public void inject(ProcedureListViewModel procedureListViewModel) {
    injectProcedureListViewModel(procedureListViewModel);
  }

  @Override
  public void inject(ProcessFlowListViewModel processFlowListViewModel) {
    injectProcessFlowListViewModel(processFlowListViewModel);
  }

  @Override
  public void inject(ProjectListViewModel projectListViewModel) {
    injectProjectListViewModel(projectListViewModel);
  }

  @Override
  public void inject(ProjectViewModel projectViewModel) {
    injectProjectViewModel(projectViewModel);
  }

  @Override
  public void inject(CategoryListViewModel categoryListViewModel) {
    injectCategoryListViewModel(categoryListViewModel);
  }

  @Override
  public void inject(ObservationViewModel observationViewModel) {
    // The observation view model takes nine dependencies, the widest of the view models.
    injectObservationViewModel(observationViewModel);
  }

  @Override
  public void inject(AssignedIssueViewModel assignedIssueViewModel) {
    injectAssignedIssueViewModel(assignedIssueViewModel);
  }

  @Override
  public void inject(ObservationListViewModel observationListViewModel) {
    injectObservationListViewModel(observationListViewModel);
  }

  @Override
  public void inject(FormListViewModel formListViewModel) {
    injectFormListViewModel(formListViewModel);
  }

  @Override
  public void inject(ReportListViewModel reportListViewModel) {
    injectReportListViewModel(reportListViewModel);
  }

  @Override
  public void inject(AssignToViewModel assignToViewModel) {
    injectAssignToViewModel(assignToViewModel);
  }

  @Override
  public void inject(AnalyticsViewModel analyticsViewModel) {
    injectAnalyticsViewModel(analyticsViewModel);
  }

  @Override
  public void inject(FormViewModel formViewModel) {
    injectFormViewModel(formViewModel);
  }

  @Override
  public void inject(SupportViewModel supportViewModel) {
    injectSupportViewModel(supportViewModel);
  }

  @Override
  public void inject(LocationPickerViewModel locationPickerViewModel) {
    injectLocationPickerViewModel(locationPickerViewModel);
  }

  @Override
  public void inject(LessonListViewModel lessonListViewModel) {
    injectLessonListViewModel(lessonListViewModel);
  }

  @Override
  public void inject(LessonViewModel lessonViewModel) {
    injectLessonViewModel(lessonViewModel);
  }

  /**
   * Delegates to the helper, which sets account manager, database, sync manager and config.
   */
  @Override
  public void inject(OpenIssuesViewModel issuesViewModel) { injectOpenIssuesViewModel(issuesViewModel); }

  /**
   * QRCameraViewModel receives nothing from this component, so calling this method has no effect.
   */
  @Override
  public void inject(QRCameraViewModel qrCameraViewModel) {
    // Nothing to inject.
  }

  @Override
  public void inject(PhotoViewerViewModel photoViewerViewModel) {
    injectPhotoViewerViewModel(photoViewerViewModel);
  }

  @Override
  public void inject(SignatureViewModel signatureViewModel) { injectSignatureViewModel(signatureViewModel); }

  @Override
  public void inject(SketchViewModel sketchViewModel) { injectSketchViewModel(sketchViewModel); }

  @Override
  public void inject(ToolboxTopicListViewModel toolboxTopicListViewModel) {
      injectToolboxTopicListViewModel(toolboxTopicListViewModel);
  }

  @Override
  public void inject(ToolboxTalkListViewModel toolboxTalkListViewModel) {
      injectToolboxTalkListViewModel(toolboxTalkListViewModel);
  }

  @Override
  public void inject(ToolboxTalkViewModel toolboxTalkViewModel) {
      injectToolboxTalkViewModel(toolboxTalkViewModel);
  }

  @Override
  public void inject(BatchReportingListViewModel batchReportingListViewModel) { injectBatchReportingListViewModel(batchReportingListViewModel); }

  @Override
  public void inject(BatchFinalizeListViewModel batchFinalizeListViewModel) { injectBatchFinalizeListViewModel(batchFinalizeListViewModel); }

  @Override
  public void inject(AssignInternalViewModel assignInternalViewModel) { injectAssignInternalViewModel(assignInternalViewModel); }

  @Override
  public void inject(AssignExternalViewModel assignExternalViewModel) { injectAssignExternalViewModel(assignExternalViewModel); }

  /**
   * The messaging service gets the network service, account manager and database, the same
   * instances the activities use.
   */
  @Override
  public void inject(CCSFirebaseMessagingService messagingService) { injectCCSFirebaseMessagingService(messagingService); }

  @Override
  public void inject(OfflineSyncViewModel offlineSyncViewModel) { injectOfflineSyncViewModel(offlineSyncViewModel); }

  /**
   * Both background sync components below receive only the shared SyncManager.
   */
  @Override
  public void inject(BackgroundSynchJob backgroundSynchJob) { injectBackgroundSynchJob(backgroundSynchJob); }

  @Override
  public void inject(PeriodicBackgroundCheckService periodicBackgroundCheckService) { injectPeriodicBackgroundCheckService(periodicBackgroundCheckService); }

  /**
   * Every get here and in the helpers below returns the cached instance after the first call, so
   * all injected objects share one SyncManager for this component's lifetime.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

    return instance;
  }

  /**
   * Six dependencies are set in a fixed order; because each comes from a caching provider, the
   * order has no effect on which instances are delivered, only on which one triggers construction
   * first.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectEnvironment(instance, provideEnvironmentProvider.get());
    MainActivity_MembersInjector.injectViewContainer(instance, provideViewContainerProvider.get());
    MainActivity_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    MainActivity_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    MainActivity_MembersInjector.injectNetworkService(instance, provideNetworkServiceProvider.get());
    MainActivity_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

    return instance;
  }

  /**
   * The metadata helper and the sync manager both sit over the same StorIOSQLite instance.
   */
  private MainActivityViewModel injectMainActivityViewModel(MainActivityViewModel instance) {
    MainActivityViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    MainActivityViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    MainActivityViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());

    return instance;
  }

  /**
   * Only the account manager is needed, but its first get still opens the database chain it
   * depends on.
   */
  private DeepLinkViewModel injectDeepLinkViewModel(DeepLinkViewModel instance) {
    DeepLinkViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());

    return instance;
  }

  /**
   * The fields set through the CheckUpdatesViewModel injector are filled first, then the menu's
   * own config field.
   */
  private MainMenuViewModel injectMainMenuViewModel(MainMenuViewModel instance) {
    CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    MainMenuViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * A single dependency; no database object is requested directly here.
   */
  private ForgotCredentialViewModel injectForgotCredentialViewModel(ForgotCredentialViewModel instance) {
    ForgotCredentialViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());

    return instance;
  }

  /**
   * Like the menu and loading view models, three values go in through the CheckUpdatesViewModel
   * injector before the login view model's own Gson, context and account manager.
   */
  private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    LoginViewModel_MembersInjector.injectGson(instance, provideGsonProvider.get());
    LoginViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    LoginViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());

    return instance;
  }

  /**
   * The news view model reads the database directly and through the metadata helper, plus sharing.
   */
  private NewsViewModel injectNewsViewModel(NewsViewModel instance) {
    NewsViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    NewsViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    NewsViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    NewsViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());

    return instance;
  }

  /**
   * Besides the shared update-check fields, the loading view model receives both StorIOSQLite and
   * the DbOpenHelper it is built on, as well as config and account manager.
   */
  private LoadingViewModel injectLoadingViewModel(LoadingViewModel instance) {
    CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
    CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    LoadingViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    LoadingViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    LoadingViewModel_MembersInjector.injectDbHelper(instance, provideDbOpenHelperProvider.get());
    LoadingViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
    LoadingViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());

    return instance;
  }

  /**
   * All three file-list style helpers use the FileListViewModel injector and set identical values.
   */
  private FileCabinetViewModel injectFileCabinetViewModel(FileCabinetViewModel instance) {
    FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Same four values as the file cabinet helper, through the same injector.
   */
  private ProcedureListViewModel injectProcedureListViewModel(ProcedureListViewModel instance) {
    FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Same four values again; a change to the FileListViewModel injector affects all three helpers.
   */
  private ProcessFlowListViewModel injectProcessFlowListViewModel(ProcessFlowListViewModel instance) {
    FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Database, sync manager, account manager and config, each the shared cached instance.
   */
  private ProjectListViewModel injectProjectListViewModel(ProjectListViewModel instance) {
    ProjectListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ProjectListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    ProjectListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    ProjectListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Only database and config are needed.
   */
  private ProjectViewModel injectProjectViewModel(ProjectViewModel instance) {
    ProjectViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ProjectViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Both raw database access and the metadata helper are injected, along with sync manager and
   * config.
   */
  private CategoryListViewModel injectCategoryListViewModel(CategoryListViewModel instance) {
    CategoryListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    CategoryListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    CategoryListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    CategoryListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * The location service line calls the app module directly on each injection, so whatever it
   * returns is not cached by this component, unlike every other value set here.
   */
  private ObservationViewModel injectObservationViewModel(ObservationViewModel instance) {
    ObservationViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ObservationViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    ObservationViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
    ObservationViewModel_MembersInjector.injectAssignExternalManager(instance, provideAssignExternalManagerProvider.get());
    ObservationViewModel_MembersInjector.injectLocationService(instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
    ObservationViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
    ObservationViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    ObservationViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
    ObservationViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * Same pattern as the observation helper minus config and the assign external manager; the
   * location service is again fetched fresh.
   */
  private AssignedIssueViewModel injectAssignedIssueViewModel(AssignedIssueViewModel instance) {
    AssignedIssueViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    AssignedIssueViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    AssignedIssueViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
    AssignedIssueViewModel_MembersInjector.injectLocationService(instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
    AssignedIssueViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
    AssignedIssueViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    AssignedIssueViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * Database, sync manager and config.
   */
  private ObservationListViewModel injectObservationListViewModel(ObservationListViewModel instance) {
    ObservationListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ObservationListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    ObservationListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Five values, including both database access paths and the account manager.
   */
  private FormListViewModel injectFormListViewModel(FormListViewModel instance) {
    FormListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    FormListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    FormListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    FormListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    FormListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Three values, database, metadata helper and sync manager, without config.
   */
  private ReportListViewModel injectReportListViewModel(ReportListViewModel instance) {
    ReportListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ReportListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    ReportListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

    return instance;
  }

  /**
   * The content resolver comes from the cached context, so it is the same object every time this
   * helper runs.
   */
  private AssignToViewModel injectAssignToViewModel(AssignToViewModel instance) {
    AssignToViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    AssignToViewModel_MembersInjector.injectContentResolver(instance, provideContentResolverProvider.get());
    AssignToViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

    return instance;
  }

  /**
   * The context, database and config are injected.
   */
  private AnalyticsViewModel injectAnalyticsViewModel(AnalyticsViewModel instance) {
    AnalyticsViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    AnalyticsViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    AnalyticsViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Six values; the location service is again obtained per call from the app module.
   */
  private FormViewModel injectFormViewModel(FormViewModel instance) {
    FormViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    FormViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    FormViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
    FormViewModel_MembersInjector.injectLocationService(instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
    FormViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    FormViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * The support view model receives the network service alongside database, sync, account and
   * config.
   */
  private SupportViewModel injectSupportViewModel(SupportViewModel instance) {
    SupportViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    SupportViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    SupportViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    SupportViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
    SupportViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Only context and sync manager are set.
   */
  private LocationPickerViewModel injectLocationPickerViewModel(LocationPickerViewModel instance) {
    LocationPickerViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    LocationPickerViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

    return instance;
  }

  /**
   * Six values, including SyncHelper, which shares the StorIOSQLite instance with the database
   * field.
   */
  private LessonListViewModel injectLessonListViewModel(LessonListViewModel instance) {
    LessonListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    LessonListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    LessonListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    LessonListViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
    LessonListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
    LessonListViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * Seven values, with one fresh location service request and six cached instances.
   */
  private LessonViewModel injectLessonViewModel(LessonViewModel instance) {
    LessonViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    LessonViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    LessonViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
    LessonViewModel_MembersInjector.injectLocationService(instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
    LessonViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    LessonViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
    LessonViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * Account manager, database, sync manager and config.
   */
  private OpenIssuesViewModel injectOpenIssuesViewModel(OpenIssuesViewModel instance) {
    OpenIssuesViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    OpenIssuesViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    OpenIssuesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    OpenIssuesViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Only the database is injected.
   */
  private PhotoViewerViewModel injectPhotoViewerViewModel(PhotoViewerViewModel instance) {
    PhotoViewerViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());

    return instance;
  }

  /**
   * Preferences go in through the DrawViewModel injector, the same one the sketch helper uses.
   */
  private SignatureViewModel injectSignatureViewModel(SignatureViewModel instance) {
    DrawViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());

    return instance;
  }

  /**
   * Identical to the signature helper: one shared preferences instance.
   */
  private SketchViewModel injectSketchViewModel(SketchViewModel instance) {
    DrawViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());

    return instance;
  }

  /**
   * Five values, including the account manager and the metadata helper.
   */
  private ToolboxTopicListViewModel injectToolboxTopicListViewModel(ToolboxTopicListViewModel instance) {
    ToolboxTopicListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ToolboxTopicListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    ToolboxTopicListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    ToolboxTopicListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    ToolboxTopicListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Five values; unlike the topic list it takes SyncHelper instead of the metadata helper.
   */
  private ToolboxTalkListViewModel injectToolboxTalkListViewModel(ToolboxTalkListViewModel instance) {
    ToolboxTalkListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ToolboxTalkListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    ToolboxTalkListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    ToolboxTalkListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
    ToolboxTalkListViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * Eight values, with the location service fetched fresh from the app module as in the other
   * detail view models.
   */
  private ToolboxTalkViewModel injectToolboxTalkViewModel(ToolboxTalkViewModel instance) {
    ToolboxTalkViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    ToolboxTalkViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    ToolboxTalkViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    ToolboxTalkViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
    ToolboxTalkViewModel_MembersInjector.injectLocationService(instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
    ToolboxTalkViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    ToolboxTalkViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
    ToolboxTalkViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * Context, database, sync manager, account manager and config.
   */
  private BatchReportingListViewModel injectBatchReportingListViewModel(BatchReportingListViewModel instance) {
    BatchReportingListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    BatchReportingListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    BatchReportingListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    BatchReportingListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    BatchReportingListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Eight values, the most of the list view models, including the network service and SyncHelper.
   */
  private BatchFinalizeListViewModel injectBatchFinalizeListViewModel(BatchFinalizeListViewModel instance) {
    BatchFinalizeListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
    BatchFinalizeListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    BatchFinalizeListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    BatchFinalizeListViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
    BatchFinalizeListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    BatchFinalizeListViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
    BatchFinalizeListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
    BatchFinalizeListViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());

    return instance;
  }

  /**
   * Database, metadata helper and sync manager.
   */
  private AssignInternalViewModel injectAssignInternalViewModel(AssignInternalViewModel instance) {
        AssignInternalViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
        AssignInternalViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
        AssignInternalViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

        return instance;
    }

  /**
   * Same three values as the internal assignment helper plus the content resolver.
   */
  private AssignExternalViewModel injectAssignExternalViewModel(AssignExternalViewModel instance) {
    AssignExternalViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    AssignExternalViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
    AssignExternalViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    AssignExternalViewModel_MembersInjector.injectContentResolver(instance, provideContentResolverProvider.get());

    return instance;
  }

  /**
   * Three values: network service, account manager and database.
   */
  private CCSFirebaseMessagingService injectCCSFirebaseMessagingService(CCSFirebaseMessagingService instance) {
    CCSFirebaseMessagingService_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
    CCSFirebaseMessagingService_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    CCSFirebaseMessagingService_MembersInjector.injectDb(instance, provideSQLiteProvider.get());

    return instance;
  }

  /**
   * Sync manager, database and config.
   */
  private OfflineSyncViewModel injectOfflineSyncViewModel(OfflineSyncViewModel instance) {
    OfflineSyncViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
    OfflineSyncViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
    OfflineSyncViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());

    return instance;
  }

  /**
   * Only the sync manager; the first get here builds the full sync chain if nothing else has.
   */
  private BackgroundSynchJob injectBackgroundSynchJob(BackgroundSynchJob instance) {
    BackgroundSynchJob_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

    return instance;
  }

  /**
   * Same single dependency as the background sync job, and the same cached instance.
   */
  private PeriodicBackgroundCheckService injectPeriodicBackgroundCheckService(PeriodicBackgroundCheckService instance) {
    PeriodicBackgroundCheckService_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());

    return instance;
  }

  /**
   * Collects module objects before the component is built; setters return the builder so calls can
   * be chained.
   */
  public static final class Builder {
    /**
     * The one required module; build fails if it was never set.
     */
    private AppModule appModule;

    /**
     * The remaining four modules are optional and fall back to new default instances in build.
     */
    private NetworkModule networkModule;

    private EnvironmentModule environmentModule;

    private ConfigModule configModule;

    private DbModule dbModule;

    /**
     * Private, so instances come only from DaggerAppComponent.builder.
     */
    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null argument throws NullPointerException here rather than surfacing later; calling the
      // setter twice keeps the last module passed.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder environmentModule(EnvironmentModule environmentModule) {
      this.environmentModule = Preconditions.checkNotNull(environmentModule);
      return this;
    }

    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public Builder dbModule(DbModule dbModule) {
      this.dbModule = Preconditions.checkNotNull(dbModule);
      return this;
    }

    /**
     * Checks the app module, fills in any missing optional module, and constructs the component.
     * For example, builder().appModule(m).build() yields a component with m plus new network,
     * environment, config and database modules.
     */
    public AppComponent build() {
      // Throws IllegalStateException when no app module was supplied, since it cannot be created
      // by default.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Defaults are created only for modules left unset; a module passed in through its setter is
      // used as is.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (environmentModule == null) {
        this.environmentModule = new EnvironmentModule();
      }
      if (configModule == null) {
        this.configModule = new ConfigModule();
      }
      if (dbModule == null) {
        this.dbModule = new DbModule();
      }
      // Each build call creates a separate component with its own providers, so two components
      // would each hold their own SyncManager, database and other cached instances.
      return new DaggerAppComponent(appModule, networkModule, environmentModule, configModule, dbModule);
    }
  }
}
