/*
 * Drives the lesson editing screen: it fills the description field, three hint spinners and a
 * photo strip from LessonViewModel, and writes user edits back into the view model's observable
 * properties. The save command's results and errors come back through lifecycle-bound
 * subscriptions set up in onBindView, which either close the screen or show an error dialog.
 * Picked images come in through the MediaPickingController callbacks. While attached, a Handler
 * loop refreshes the photo container, and leaving an unsaved lesson needs confirmation in
 * handleBack.
 */
package com.elrilix.whitelabel.controller

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LessonVerificationException
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.widget.ClearableEditText
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.elrilix.whitelabel.widget.HintSpinner
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.jakewharton.rxbinding.widget.textChanges
import rx.lang.kotlin.onError

class LessonController : MediaPickingController<LessonViewModel> {
    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: LessonViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_lesson
    override val menuResId = R.menu.support_home

    override fun onVideoPicked(filename: String): Nothing {
        TODO()
    }

    /**
     * isEnd is only logged; every picked file is handed to the view model the same way.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        Log.d("MediaPicking", "onImagePicked with filename: $filename isEnd: $isEnd")
        viewModel.onImageAdded(filename)
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        // A successful save closes this screen by popping it off the router.
        viewModel.saveCommand
                .elements
                .bindToLifecycle(this)
                .subscribe {
                    router.popController(this)
                }

        // Verification failures show their own message, and any other error falls back to a
        // generic text.
        viewModel.saveCommand.errors.bindToLifecycle(this).subscribe {
            if (it is LessonVerificationException) {
                showErrorDialog(it.errorMessage)
            } else {
                showErrorDialog("An error occurred while saving this lesson. Please try again.")
            }
        }

        // The stored description is written in before subscribing to textChanges, so the first
        // value sent back to the view model is the same text, not an empty one.
        view.findViewById<ClearableEditText>(R.id.etDescription).setText(viewModel.description.value)

        view.findViewById<ClearableEditText>(R.id.etDescription)
                .textChanges()
                .bindToLifecycle(this)
                .map { it.toString() }
                .bindTo(viewModel.description)

        // Focus goes to the type spinner at bind time.
        view.findViewById<HintSpinner>(R.id.spnLessonType).isFocusable = true
        view.findViewById<HintSpinner>(R.id.spnLessonType).isFocusableInTouchMode = true
        view.findViewById<HintSpinner>(R.id.spnLessonType).requestFocus()
        view.findViewById<HintSpinner>(R.id.spnLessonType).adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, viewModel.types, R.string.type)
        view.findViewById<HintSpinner>(R.id.spnLessonCategory).adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, viewModel.categories, R.string.category)
        view.findViewById<HintSpinner>(R.id.spnLessonPriority).adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item, android.R.id.text1, viewModel.priorities, R.string.priority)

        // itemSelections emits the current position as soon as it is subscribed; skip(1) drops
        // that emission so the hint position is not written into viewModel.type. Later selections
        // are read back from selectedItem and cast to the list's element type.
        RxAdapterView.itemSelections(view.findViewById<HintSpinner>(R.id.spnLessonType))
                .skip(1)
                .map { view.findViewById<HintSpinner>(R.id.spnLessonType).selectedItem as LessonType }
                .bindToLifecycle(this)
                .bindTo(viewModel.type)
        RxAdapterView.itemSelections(view.findViewById<HintSpinner>(R.id.spnLessonCategory))
                .skip(1)
                .map { view.findViewById<HintSpinner>(R.id.spnLessonCategory).selectedItem as LessonCategory }
                .bindToLifecycle(this)
                .bindTo(viewModel.category)
        RxAdapterView.itemSelections(view.findViewById<HintSpinner>(R.id.spnLessonPriority))
                .skip(1)
                .map { view.findViewById<HintSpinner>(R.id.spnLessonPriority).selectedItem as Int }
                .bindToLifecycle(this)
                .bindTo(viewModel.priority)

        // Restores each spinner from the view model. A stored value selects its index in the
        // matching list, where indexOfFirst gives -1 if it is not there. A null value passes
        // adapter.count, one past the last position.
        if (viewModel.type.value != null) {
            view.findViewById<HintSpinner>(R.id.spnLessonType).setViewModelSelection(viewModel.types.indexOfFirst { it == viewModel.type.value })
        } else {
            view.findViewById<HintSpinner>(R.id.spnLessonType).setViewModelSelection(view.findViewById<HintSpinner>(R.id.spnLessonType).adapter.count)
        }

        if (viewModel.category.value != null) {
            view.findViewById<HintSpinner>(R.id.spnLessonCategory).setViewModelSelection(viewModel.categories.indexOfFirst { it == viewModel.category.value })
        } else {
            view.findViewById<HintSpinner>(R.id.spnLessonCategory).setViewModelSelection(view.findViewById<HintSpinner>(R.id.spnLessonCategory).adapter.count)
        }

        if (viewModel.priority.value != null) {
            view.findViewById<HintSpinner>(R.id.spnLessonPriority).setViewModelSelection(viewModel.priorities.indexOfFirst { it == viewModel.priority.value })
        } else {
            view.findViewById<HintSpinner>(R.id.spnLessonPriority).setViewModelSelection(view.findViewById<HintSpinner>(R.id.spnLessonPriority).adapter.count)
        }

        // Each emission of the image list rebuilds the container. The remove and open callbacks
        // index into the list from that same emission, so an index always refers to the images
        // currently shown.
        viewModel.images
                .asObservable()
                .bindToLifecycle(this)
                .onError {
                    it.printStackTrace()
                }
                .subscribe { images ->
                    view.findViewById<MultiImageContainerRecycled>(R.id.containerPhotos).setImages(false, viewModel.syncManager.accountManager.user!!.id, images, { index ->
                        showDialog("Remove Photo?", "Are you sure you want to remove this photo?", "OK", {
                            viewModel.onImageRemoved(images[index])
                        }, "Cancel")
                    }, { index, _ ->
                        router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(images[index])))
                                .pushChangeHandler(VerticalChangeHandler())
                                .popChangeHandler(VerticalChangeHandler()))
                    })
                }

        view.findViewById<Button>(R.id.btnAddPhoto).setOnClickListener {
            pickMultipleImage(true, true)
        }
        view.findViewById<Button>(R.id.btnEmailLesson).setOnClickListener {
            // Sends at once only when the lesson is synched and currentLessonStatusBeforeEmailing
            // is -1 or less. Otherwise the not-synched dialog appears, and sending waits for its
            // confirm callback.
            if (viewModel.lessonSynchStatus.value as Boolean && viewModel.currentLessonStatusBeforeEmailing <= -1) {
                viewModel.sendLessonEmail()
            } else {
                showNotSynchedEmailDialog {
                    viewModel.sendLessonEmail()
                }
            }
        }
        // The Finished button runs saveCommand, whose results reach the save subscriptions above.
        view.findViewById<Button>(R.id.btnFinished).setRxCommand(this, viewModel.saveCommand)

        // Visibility is set once at bind time from saved, so it does not change while the view
        // stays bound.
        view.findViewById<Button>(R.id.btnEmailLesson).setVisible(viewModel.saved)

        // Both lateinit fields are assigned here, and startUiUpdate in onAttach reads handler, so
        // this has to run before the view is attached.
        imageContainer = view.findViewById<RelativeLayout>(R.id.containerPhotosRL)

        handler = Handler()
    }

    // Toggles the photo container's visibility every second to force a redraw
    private val uiRefresh = Runnable {
        imageContainer.visibility = View.GONE
        imageContainer.visibility = View.VISIBLE
        // The runnable posts itself again, so the refresh keeps going until stopUiUpdate removes
        // it.
        startUiUpdate()
    }
    lateinit var imageContainer: View
    lateinit var handler: Handler

    private fun startUiUpdate() {
        // Each call queues one more run of uiRefresh after 1000 ms.
        handler.postDelayed(uiRefresh, 1000)
    }

    private fun stopUiUpdate() {
        // Removes any pending run, which ends the self-reposting loop.
        handler.removeCallbacks(uiRefresh)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runtime permission requests exist only from API 23 (M) on; request code 1 is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
        // Starts the refresh loop for as long as the view stays attached; onDetach stops it.
        startUiUpdate()
    }

    override fun onDetach(view: View) {
        stopUiUpdate()
        super.onDetach(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Restarts location tracking after any permission result, whatever the request code or
        // whether the permission was granted.
        viewModel.restartLocationService()
    }

    override fun handleBack(): Boolean {
        // Returning true consumes the back press, and the screen is popped only if the user
        // confirms. For a saved lesson, returning false leaves the back press to the router.
        if (!viewModel.saved) {
            showDialog("Leave Without Saving?", "Are you sure you want to abandon this lesson without saving it?", "OK", {
                router.popController(this)
            }, "Cancel")
            return true
        } else {
            return false
        }
    }

    /**
     * Single-argument pick callback; it goes to the same view model method as the two-argument
     * one.
     */
    override fun onImagePicked(filename: String) = viewModel.onImageAdded(filename)
}
