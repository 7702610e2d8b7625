/*
 * Declares the application-wide Dagger graph, built from the five listed modules. It also declares
 * the members-injection entry points that fill @Inject members of the application, both
 * activities, the services, a background job and the view models. Each inject method takes one
 * parameter. ComponentReflectionInjector picks a method by that parameter's type, walking up a
 * target's superclasses until one matches. DaggerService builds the generated implementation by
 * reflection, deriving its class name from this interface.
 */
package com.elrilix.whitelabel.dagger

import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.DeepLinkActivity
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.service.BackgroundSynchJob
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import com.elrilix.whitelabel.service.PeriodicBackgroundCheckService
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.elrilix.whitelabel.viewmodel.AssignToViewModel
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.DeepLinkViewModel
import com.elrilix.whitelabel.viewmodel.FileCabinetViewModel
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.NewsViewModel
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.SketchViewModel
import com.elrilix.whitelabel.viewmodel.SupportViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AppModule::class,
        NetworkModule::class,
        EnvironmentModule::class,
        ConfigModule::class,
        DbModule::class
    ]
)
interface AppComponent {
    /**
     * Takes the application object itself. Like every method here it returns nothing, and it
     * injects only members declared on the parameter's type and its supertypes, not those added by
     * subclasses.
     */
    fun inject(app: App)

    /**
     * These are the view model entry points. Each view model type needs its own method or one for
     * a superclass, because a reflection lookup that finds neither fails with a RuntimeException.
     */
    fun inject(viewModel: LoginViewModel)
    fun inject(viewModel: MainActivityViewModel)
    fun inject(viewModel: LoadingViewModel)
    fun inject(viewModel: CategoryListViewModel)
    fun inject(viewModel: ProjectListViewModel)
    fun inject(viewModel: NewsViewModel)
    fun inject(viewModel: ProjectViewModel)
    fun inject(viewModel: AnalyticsViewModel)
    fun inject(viewModel: MainMenuViewModel)
    fun inject(viewModel: ReportListViewModel)
    fun inject(viewModel: ForgotCredentialViewModel)
    fun inject(viewModel: ToolboxTopicListViewModel)
    fun inject(viewModel: ToolboxTalkListViewModel)
    fun inject(viewModel: ToolboxTalkViewModel)
    fun inject(viewModel: ObservationListViewModel)
    fun inject(viewModel: ObservationViewModel)
    fun inject(viewModel: SupportViewModel)
    fun inject(viewModel: DeepLinkViewModel)
    fun inject(viewModel: OpenIssuesViewModel)
    fun inject(viewModel: AssignToViewModel)
    fun inject(viewModel: AssignInternalViewModel)
    fun inject(viewModel: AssignExternalViewModel)
    fun inject(viewModel: AssignedIssueViewModel)
    fun inject(viewModel: LocationPickerViewModel)
    fun inject(viewModel: SignatureViewModel)
    fun inject(viewModel: BatchReportingListViewModel)
    fun inject(viewModel: BatchFinalizeListViewModel)
    fun inject(viewModel: SketchViewModel)
    fun inject(viewModel: PhotoViewerViewModel)
    fun inject(viewModel: LessonListViewModel)
    fun inject(viewModel: LessonViewModel)
    fun inject(viewModel: FormListViewModel)
    fun inject(viewModel: FormViewModel)
    fun inject(viewModel: FileCabinetViewModel)
    fun inject(viewModel: ProcessFlowListViewModel)
    fun inject(viewModel: ProcedureListViewModel)
    /**
     * These are the activity entry points. Lookup is keyed by parameter type, so two methods with
     * the same parameter type would leave only one reachable through the reflection map.
     */
    fun inject(activity: MainActivity)
    fun inject(activity: DeepLinkActivity)
    /**
     * Services and the background job are injected from this application-wide graph as well, so
     * they see only bindings from the listed modules.
     */
    fun inject(service: CCSFirebaseMessagingService)
    /**
     * The parameter name differs from its neighbours, but lookup depends only on the parameter
     * type.
     */
    fun inject(qrCameraViewModel: QRCameraViewModel)
    fun inject(service: PeriodicBackgroundCheckService)
    fun inject(service: BackgroundSynchJob)
    fun inject(viewModel: OfflineSyncViewModel)

}
