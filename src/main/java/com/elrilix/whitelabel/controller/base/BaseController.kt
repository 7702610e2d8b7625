/*
 * Base for screens that pair a Conductor controller with a view model. Lifecycle callbacks are
 * forwarded to the view model: view creation, activation on attach, deactivation on detach, view
 * destruction and destruction. The view model's state is saved to and restored from the
 * instance-state bundle under a fixed key. Intents and title changes from the view model are
 * subscribed in onBindView. The shared options menu opens offline sync, the root screen, the QR
 * camera after a camera and storage permission check, or support.
 */
package com.elrilix.whitelabel.controller.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.QRCameraController
import com.elrilix.whitelabel.controller.SupportController
import com.elrilix.whitelabel.controller.offline_sync.OfflineSyncController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.toAndroidBundle
import com.elrilix.whitelabel.extensions.toJvmBundle
import com.elrilix.whitelabel.extensions.toViewModel
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel
import com.elrilix.whitelabel.viewmodel.SupportViewModel
import com.elrilix.whitelabel.viewmodel.ViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel

abstract class BaseController<VM : ViewModel>
    : RefWatchingController {

    /**
     * Subclasses override this to hide the app bar each time they attach.
     */
    open val usesAppbar: Boolean = true
    val viewModel: VM
    abstract val menuResId: Int

    /**
     * resources!! throws if the controller is not attached to an activity.
     */
    val currentOrientation get() = resources!!.configuration.orientation

    // Without a view model, it is rebuilt from the bundle
    constructor(viewModel: VM?, bundle: Bundle) : super(bundle) {
        // When no view model is passed, it is rebuilt from the bundle, which is how Conductor
        // recreates the controller through the bundle constructor.
        this.viewModel = viewModel ?: toViewModel(bundle.toJvmBundle())
    }

    constructor(bundle: Bundle) : this(null, bundle)

    /**
     * The view model's own bundle becomes the controller's arguments, so the bundle constructor
     * can rebuild an equivalent view model later.
     */
    constructor(viewModel: VM) : this(viewModel, viewModel.bundle.toAndroidBundle())

    override fun onBindView(view: View) {
        super.onBindView(view)

        viewModel.onViewCreate()

        // If an intent cannot be started, for example because no activity handles it, the error
        // title and message from the same message are shown instead.
        viewModel.intents.bindToLifecycle(this)
                .subscribe { message ->
                    try {
                        startActivity(message.intent)
                    } catch (ex: Exception) {
                        showDialog(message.titleForError, message.messageForError, "OK")
                    }
                }

        viewModel.titleVariable
                .asObservable()
                .bindToLifecycle(this)
                .subscribe {
                    // Empty titles are ignored, so the previous title stays on the app bar.
                    if (it.isNotEmpty()) {
                        setTitle(it.toUpperCase())
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun setTitle(title: String) {
        val styledTitle = SpannableStringBuilder(title.toUpperCase())
        styledTitle.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // When there is no app bar, the title is dropped silently.
        appbar?.setTitle(styledTitle)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        viewModel.onActivated()
        // Skipping the app bar and title setup for a controller being destroyed keeps an outgoing
        // screen from changing the bar.
        if (!isBeingDestroyed) {
            if (usesAppbar) {
                appbar?.show()
            } else {
                appbar?.hide()
            }
            // An empty dynamic title falls back to the view model's static title.
            setTitle(if (viewModel.titleVariable.value.isEmpty()) viewModel.title else viewModel.titleVariable.value)
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        viewModel.onDeactivated()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        viewModel.onViewDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(KEY_VIEWMODEL_STATE, viewModel.saveState().toAndroidBundle())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The !! throws if the bundle lacks KEY_VIEWMODEL_STATE, so restored state must come from
        // onSaveInstanceState above.
        viewModel.restoreState(savedInstanceState.getBundle(KEY_VIEWMODEL_STATE)!!.toJvmBundle())
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Hiding the menu on exit changes stops the outgoing controller's items from showing
        // during the transition; entering shows them again.
        setOptionsMenuHidden(!changeType.isEnter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(menuResId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // android.R.id.home is the toolbar's home button and opens offline sync, while the
            // app's own R.id.home menu item pops to the root.
            android.R.id.home -> launchOfflineSyncManager()
            R.id.home -> goHome()
            R.id.qr_code -> launchQRCode()
            R.id.support -> launchSupport()
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the four matched items as handled; other items go to the
        // superclass.
        return true
    }

    private fun launchQRCode() {
        // Both the camera and storage permissions must be granted; otherwise an explanation dialog
        // is shown before asking.
        if (!checkPermissions()) {
            showAskQRPermissionsDialog()
        } else {
            openQrCamera()
        }
    }

    private fun showAskQRPermissionsDialog() {
        val builder = AlertDialog.Builder(activity!!)
        with(builder) {
            setTitle(R.string.camera_dialog_title)
            setMessage(R.string.camera_dialog_message)
            setPositiveButton(R.string.ok) { di, _ ->
                run {
                    di.cancel()
                    // Accepting the dialog triggers the system request, and its answer returns
                    // through onRequestPermissionsResult.
                    setPermissions()
                }
            }
            setNegativeButton(R.string.cancel) { di, _ -> run { di.cancel() } }
            create().show()
        }
    }

    fun launchSupport() {
        router.pushController(RouterTransaction.with(SupportController(SupportViewModel.create()))
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    fun goHome() {
        router.popToRoot(FadeChangeHandler())
    }

    fun launchOfflineSyncManager() {
        router.pushController(RouterTransaction.with(OfflineSyncController(OfflineSyncViewModel.create()))
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    override fun onCreateWithActivity() {
        super.onCreateWithActivity()
        // The options menu is enabled only when a menu resource is set, so a menuResId of 0 is
        // never inflated.
        setHasOptionsMenu(menuResId != 0)
    }

    private fun checkPermissions(): Boolean {
        val storageResult = ContextCompat.checkSelfPermission(applicationContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraResult = ContextCompat.checkSelfPermission(applicationContext!!, Manifest.permission.CAMERA)
        return cameraResult == PackageManager.PERMISSION_GRANTED &&
                storageResult == PackageManager.PERMISSION_GRANTED
    }

    private fun setPermissions() {
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA),
                REQUEST_CAMERA_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the camera grant is checked, so with permissions [WRITE_EXTERNAL_STORAGE,
            // CAMERA] and results [DENIED, GRANTED] the camera still opens.
            for (i in permissions.indices) {
                val permission = permissions[i]
                val grantResult = grantResults[i]
                if (permission == Manifest.permission.CAMERA && grantResult == PackageManager.PERMISSION_GRANTED)
                    openQrCamera()
            }
        }
    }

    private fun openQrCamera() {
        activity?.let {
            // The QR camera is pushed only when the host activity is MainActivity; otherwise
            // nothing happens.
            if (it is MainActivity)
                router.pushController(RouterTransaction.with(QRCameraController(QRCameraViewModel.create()))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler()))
        }
    }

    companion object {
        /**
         * This key is shared by onSaveInstanceState and onRestoreInstanceState.
         */
        const val KEY_VIEWMODEL_STATE = "BaseController.ViewModelState"
        /**
         * This request code ties setPermissions to the check in onRequestPermissionsResult.
         */
        const val REQUEST_CAMERA_PERMISSION = 152
    }
}
