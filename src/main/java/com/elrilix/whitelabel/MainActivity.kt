/*
 * Hosts every screen of the app in one activity, switching them with a Conductor router and
 * deciding which screen to show from login state, notification intents and pending deep links.
 * onCreate injects dependencies, inflates the layout, registers an activity-scoped Dagger
 * component, then sets up the toolbar, the sync indicator, the router, the logout handler and
 * Firebase messaging, in that order. On each resume an active deep link is resolved over the
 * network and turned into a stacked path of screens ending at a form. The flag
 * ignoreResumeForConfigurationChange is kept across a rotation through the retained
 * non-configuration instance, and the companion timestamps are shared by all instances.
 */
package com.elrilix.whitelabel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.FormListController
import com.elrilix.whitelabel.controller.LoadingController
import com.elrilix.whitelabel.controller.LoginController
import com.elrilix.whitelabel.controller.MainMenuController
import com.elrilix.whitelabel.controller.ProjectController
import com.elrilix.whitelabel.controller.ProjectListController
import com.elrilix.whitelabel.dagger.ActivityComponent
import com.elrilix.whitelabel.dagger.ActivityModule
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.BadgeNotificationHelper
import com.elrilix.whitelabel.util.BrowserUtil
import com.elrilix.whitelabel.util.Environment
import com.elrilix.whitelabel.util.KeyboardUtils
import com.elrilix.whitelabel.util.LogOutReason
import com.elrilix.whitelabel.util.ViewContainer
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import java.util.Calendar
import javax.inject.Inject
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Implements the keyboard toggle listener so the current soft keyboard state is tracked while the
 * activity is resumed.
 */
class MainActivity : RxAppCompatActivity(), KeyboardUtils.SoftKeyboardToggleListener {

    /**
     * All injected fields are filled by the appComponent injection in onCreate and must not be
     * read before it.
     */
    @Inject lateinit var viewContainer: ViewContainer
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var networkService: NetworkService
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var environment: Environment

    /**
     * Cache for getLayoutInflater, created on first call and reused afterwards.
     */
    var inflater: LayoutInflater? = null
    /**
     * Set by onToggleSoftKeyboard and forced back to false in onPause, when the keyboard listener
     * is removed.
     */
    var isSoftwareKeyboardActive: Boolean = false
    /**
     * True when the last pause came from a configuration change; it is handed to the recreated
     * activity so that its onResume skips viewModel.onResume.
     */
    var ignoreResumeForConfigurationChange = false

    lateinit var router: Router
    lateinit var viewModel: MainActivityViewModel

    /**
     * Runs at construction, before onCreate, so vector drawables from resources work for
     * everything inflated later.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerService.appComponent.inject(this)

        // The layout goes into the container from viewContainer, and layoutInflater here is the
        // overridden getter below.
        layoutInflater.inflate(R.layout.activity_main, viewContainer.forActivity(this))
        // The activity component receives this activity through ActivityModule and is removed
        // again in onDestroy.
        DaggerService.registerComponent(DaggerService.DAGGER_ACTIVITY_SERVICE, ActivityComponent::class.java, ActivityModule(this), DaggerService.appComponent)

        // The view model must exist before registerSyncListener and the logout subscription below
        // use it.
        viewModel = MainActivityViewModel()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // This sync icon is the home button that registerSyncListener shows or hides.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_sync_yellow_24dp)

        registerSyncListener()

        // attachRouter restores a saved back stack; a root is set only when nothing was restored,
        // so rotating keeps the current screen.
        router = Conductor.attachRouter(this, findViewById<ChangeHandlerFrameLayout>(R.id.container), savedInstanceState)
        if (!router.hasRootController()) {
            initialNavigation()
        }

        // The launching intent is routed through onNewIntent so a notification that started the
        // activity gets the same handling as one delivered while it was running. This must run
        // after the router is attached, because onNewIntent calls router.setRoot. A recreated
        // activity (a rotation) keeps its restored back stack, so the intent is handled only once.
        if (savedInstanceState == null) onNewIntent(intent)

        // On a fresh start there is no retained instance and the value is false. Example: rotating
        // sets the flag true in onPause, onRetainCustomNonConfigurationInstance returns true, and
        // the new activity reads true here.
        ignoreResumeForConfigurationChange = lastCustomNonConfigurationInstance as Boolean? ?: false

        // Every logout reason sends the user to the login screen, but only a FORCED logout shows
        // the dialog first.
        viewModel.logoutListener
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reason ->
                    if (reason === LogOutReason.FORCED) {
                        // Skips the dialog when the activity is already finishing or destroyed.
                        if (!isFinishing() && !isDestroyed) {
                            showDialog(this@MainActivity,
                                    "Logged Out",
                                    "You have been logged out. Please log in again.",
                                    "OK"
                            )
                        }
                    }
                    router.setRoot(RouterTransaction.with(LoginController(LoginViewModel.create()))
                            .pushChangeHandler(FadeChangeHandler()))
                }
        registerFirebaseMessaging()
        // The timestamps are static, so they describe the latest MainActivity instance in the
        // process.
        lastCreateTime = Calendar.getInstance().timeInMillis
    }

    /**
     * setRoot replaces the whole back stack: a logged-out user gets the login screen, and a
     * logged-in user gets the loading screen.
     */
    internal fun initialNavigation() {
        if (!viewModel.isUserLoggedIn) {
            router.setRoot(RouterTransaction.with(LoginController(LoginViewModel.create())))
        } else {
            router.setRoot(RouterTransaction.with(LoadingController(LoadingViewModel.create())))
        }
    }

    /**
     * Clearing the flag stops onResume from resolving the same deep link again.
     */
    internal fun deactivateDeepLink() {
        viewModel.accountManager.deepLinkManager.isActiveDeepLink = false
    }

    private fun showProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        progressBar.visibility = View.VISIBLE
    }

    internal fun hideProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        progressBar.visibility = View.GONE
    }

    val isUserLoggedIn: Boolean
        get() = accountManager.hasUser

    /**
     * Project and form fetches start whether or not a user is logged in. Without a user, the link
     * opens in an external browser and no request is made.
     */
    fun getDeepLinkData(deepLinkUrl: String) {
        syncManager.fetchProjects()
        syncManager.fetchFormsAndReports()

        if (!isUserLoggedIn) {
            deactivateDeepLink()
            BrowserUtil.openInBrowserIgnoreCurrentApp(this, deepLinkUrl)
            return
        }

        showProgress()

        networkService.getDeepLinkData(deepLinkUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ deepLinkData ->
                    hideProgress()
                    // The deep link is cleared on success and on every error, so onResume does not
                    // reopen it.
                    deactivateDeepLink()
                    openExternalMobileForm(deepLinkData.projectId, deepLinkData.formId)
                }, object : Action1<Throwable> {
                    override fun call(e: Throwable) {
                        Log.d("getDeepLinkData", "onError: " + e)
                        hideProgress()

                        // screw it. just open in the browser
                        if (e is HttpException) {
                            // Only an HTTP 500 falls back to the browser. Other HTTP codes and
                            // non-HTTP errors reset navigation and show the no-internet dialog.
                            if (e.code() == 500) {
                                deactivateDeepLink()
                                BrowserUtil.openInBrowserIgnoreCurrentApp(this@MainActivity, deepLinkUrl)
                                return
                            }
                        }

                        deactivateDeepLink()
                        initialNavigation()
                        showAttentionDialog(this@MainActivity, R.string.qr_no_internet)
                    }
                })
    }

    /**
     * Builds the back stack main menu, project list, project, form list, form, so back steps up
     * one level at a time. projectId is matched against the project's external id.
     */
    internal fun openExternalMobileForm(projectId: Long, formId: Long) {
        Log.d("MainActivity", "openExternalMobileForm: projectId: " + projectId + " formId: " + formId)

        router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                .pushChangeHandler(FadeChangeHandler()))

        router.pushController(RouterTransaction.with(ProjectListController(ProjectListViewModel.create()))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))

        // The result is used at once to decide whether to push the project screens.
        val project = getBlocking(db, Project::class.java, ProjectTable.externalIdQuery(projectId))
        Log.d("MainActivity", "openExternalMobileForm: project: " + project)
        // When no local project matches, the user is left on the project list.
        if (project == null) {
            return
        }

        router.pushController(RouterTransaction.with(ProjectController(ProjectViewModel.create(project)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))

        router.pushController(RouterTransaction.with(FormListController(FormListViewModel.create(project)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))

        router.pushController(RouterTransaction.with(FormController(FormViewModel.create(viewModel.dbMetadata, viewModel.accountManager, formId, projectId)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }


    /**
     * Fetches the system inflater service once and returns the same instance on later calls.
     */
    override fun getLayoutInflater(): LayoutInflater {
        if (inflater == null) {
            inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        return inflater!!
    }


    /**
     * Background sync is stopped while the activity is visible and restarted in onStop.
     */
    override fun onStart() {
        super.onStart()
        lastResumeTime = Calendar.getInstance().timeInMillis
        Log.d("MainActivity", "onStart")
        (application as App).stopBackgroundSync()

        // The badge is shown only after the notification token has been sent and while the open
        // issue count is positive.
        if (accountManager.notificationManager.notificationTokenSend) {
            if (accountManager.notificationManager.openIssuesCount > 0) {
                val notificationHelper = BadgeNotificationHelper.getInstance(this)
                notificationHelper.showSystemBadgeNotification(accountManager.notificationManager.openIssuesCount)
            }
        }
    }

    /**
     * A restart counts as a new creation for lastCreateTime.
     */
    override fun onRestart() {
        super.onRestart()
        lastCreateTime = Calendar.getInstance().timeInMillis
    }

    override fun onResume() {
        super.onResume()
        lastResumeTime = Calendar.getInstance().timeInMillis

        // After a rotation the view model's resume work is skipped once; the next onPause sets the
        // flag again.
        if (!ignoreResumeForConfigurationChange) {
            viewModel.onResume()
        }
        KeyboardUtils.addKeyboardToggleListener(this, this)
        val deepLinkManager = viewModel.accountManager.deepLinkManager
        // While a deep link is active its URL is expected to be set, since the !! below throws on
        // null.
        if (deepLinkManager.isActiveDeepLink) {
            val deepLink = deepLinkManager.deepLink!!
            getDeepLinkData(deepLink)
        }
    }

    override fun onPause() {
        super.onPause()
        // isChangingConfigurations is true only when this pause is part of a configuration change.
        ignoreResumeForConfigurationChange = isChangingConfigurations
        KeyboardUtils.removeKeyboardToggleListener(this)
        isSoftwareKeyboardActive = false
    }

    /**
     * Sync is started before super.onStop, as the counterpart of stopBackgroundSync in onStart.
     */
    override fun onStop() {
        Log.d("MainActivity", "onStop")
        (application as App).startBackgroundSync()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()

        // Removes the component registered in onCreate.
        DaggerService.destroyComponent(DaggerService.DAGGER_ACTIVITY_SERVICE)
    }

    /**
     * The router pops its own stack first, and the activity handles back only when the router has
     * nothing to pop.
     */
    override fun onBackPressed() {
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }

    /**
     * Handles both intents delivered to a running activity and the launch intent passed in from
     * onCreate. Only the "open-issue-count" type changes the screen, replacing the stack with the
     * main menu.
     */
    override fun onNewIntent(intent: Intent?) {
        Log.d("FirebaseNotification", "on notification click")
        super.onNewIntent(intent)

        if (intent == null) {
            Log.d("FirebaseNotification", "empty intent")
            return
        }

        if (intent.hasExtra("type") && intent.getStringExtra("type") == "open-issue-count") {
            router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                    .pushChangeHandler(FadeChangeHandler()))
        }
    }

    /**
     * On success the token is stored on the notification manager; a failed task is logged and the
     * stored token is left as it was. A success without a result stores null.
     */
    private fun registerFirebaseMessaging() {
        FirebaseInstanceId.getInstance()
                .instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                    override fun onComplete(task: Task<InstanceIdResult>) {
                        if (!task.isSuccessful) {
                            Log.w("registerFirebase", "getInstanceId failed", task.exception)
                            return
                        }
                        // Get new Instance ID token
                        val token = task.result?.getToken()

                        accountManager.notificationManager.notificationToken = token

                        Log.d("registerFirebase", "Instance ID token received")
                    }
                })

        // Lets Firebase Messaging initialise itself automatically.
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
    }

    /**
     * Hands the flag set in onPause to the activity created after the configuration change.
     */
    override fun onRetainCustomNonConfigurationInstance(): Boolean {
        return ignoreResumeForConfigurationChange
    }

    /**
     * Called only between onResume and onPause, while the listener is registered.
     */
    override fun onToggleSoftKeyboard(isVisible: Boolean) {
        isSoftwareKeyboardActive = isVisible
    }

    /**
     * Shows the sync home button only while some data is not yet synced. onBackpressureDrop
     * discards updates the main thread cannot keep up with, and a later value still sets the
     * button.
     */
    fun registerSyncListener() {
        viewModel.allDataIsSynched.asObservable()
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { allSynced -> supportActionBar?.setDisplayHomeAsUpEnabled(!allSynced) }
    }

    companion object {

        const val KEY_TAG = "MainActivity"

        /**
         * Wall-clock times in milliseconds, shared by every MainActivity instance in the process.
         */
        var lastCreateTime: Long = 0
        var lastResumeTime: Long = 0
    }

}
