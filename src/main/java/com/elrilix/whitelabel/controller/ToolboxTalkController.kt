/*
 * Drives the screen for one toolbox talk: it shows the talk's text sections, photos, signatures
 * and notes from the view model, and turns button taps into view-model calls and router
 * navigation. The photo and signature lists are redrawn whenever their list or the connected flag
 * changes, and that flag is fed by a network-connectivity stream, so upload status follows
 * connectivity. The add-signature, lessons and photo-viewer pushes call saveAndFinishLater first.
 * A Handler is started in onAttach and stopped in onDetach, and it reposts a refresh runnable
 * every second. Leaving by back or the menu submits the talk for approval unless the view model
 * reports it already updated.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showKeyboard
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.widget.ExpandableLabel
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled
import com.elrilix.whitelabel.widget.MultiTextContainer
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

/**
 * Implements DrawCompleteListener because it passes itself to SignatureController, which reports a
 * finished signature through onSignatureComplete.
 */
class ToolboxTalkController : MediaPickingController<ToolboxTalkViewModel>,
        DrawController.DrawCompleteListener {

    companion object {
        val TAG = "ToolboxTalkController"
    }

    override val layoutResId: Int = R.layout.controller_toolbox_talk

    override val menuResId: Int get() {
        return R.menu.support_home
    }

    /**
     * Both lateinit fields are assigned only at the end of onBindView, so startUiUpdate and
     * uiRefresh must not run before the view is bound, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageContainer: View
    lateinit var handler: Handler

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Captured by the signature subscription below, so the lookup happens once per bind rather
        // than on every emission.
        var layoutSignatures = view.findViewById<SyncMultiImageContainerRecycled>(com.elrilix.healthcarerisk.R.id.containerSignatures)

        // The four expandable labels get their text once, at bind time; nothing below sets them
        // again.
        view.findViewById<ExpandableLabel>(R.id.lblSummary)
                .setDetailText(viewModel.summary)

        view.findViewById<ExpandableLabel>(R.id.lblImportant)
                .setDetailText(viewModel.importance)

        view.findViewById<ExpandableLabel>(R.id.lblConsider)
                .setDetailText(viewModel.consider)

        view.findViewById<ExpandableLabel>(R.id.lblDiscussion)
                .setDetailText(viewModel.discussion)


        // combineLatest emits once both images and connected have a value, then again on each
        // change of either. Example: the images list [a, b] with connected true gives one redraw
        // with uploadStatus true; a drop in connectivity redraws the same list with false.
        bindToLifecycle(Observable.combineLatest(viewModel.images.asObservable(), connected.asObservable(), CombinePair()), this)
                .onError { it.printStackTrace() }
                .subscribe {
                    // onImageDelete and onImageClick index into it.first, the list from this
                    // emission, so an index always refers to the list that was drawn.
                    view.findViewById<MultiImageContainerRecycled>(R.id.containerPhotos).setImages(
                            canDelete = false,
                            userId = viewModel.accountManager.user!!.id,
                            image = it.first,
                            onImageDelete = { index -> showDialog(title = "Remove Photo?",
                                    text = "Are you sure you want to remove this photo?",
                                    okButtonString = "OK", onOkButtonClicked = {
                                viewModel.onImageRemoved(it.first[index])
                            }, cancelButtonString = "Cancel") },
                            onImageClick = { index, imageView ->
                                viewModel.saveAndFinishLater()
                                router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(it.first[index])))
                                        .pushChangeHandler(VerticalChangeHandler())
                                        .popChangeHandler(VerticalChangeHandler())

                                )
                            },
                            uploadStatus = it.second
                    )
                }
        // Same pairing as the photos: each emission pairs the signature list with the connected
        // flag.
        bindToLifecycle(Observable.combineLatest(viewModel.signatures.asObservable(), connected.asObservable(), CombinePair()), this)
                .onError { it.printStackTrace() }
                .subscribe {
                    // The !! here and at the photo and notes bindings throws if no user is signed
                    // in.
                    val user = viewModel.syncManager.accountManager.user!!
                    layoutSignatures.showPrintedName(true)
                    // The click handler checks index < it.first.size before opening the viewer, so
                    // an index past the drawn list opens nothing.
                    layoutSignatures.setImages(
                            canDelete = false,
                            userId = user.id,
                            image = it.first.map {
                                // Each signature image is copied with the signer's name as an
                                // ExternalContact, which the printed-name display enabled above
                                // can show; the view model's items are not changed.
                                it.image.copy(externalContact = ExternalContact(
                                        name = it.signature.name,
                                        email = ""
                                ))
                            },
                            onImageDelete = {
                                showDialog(title = "Remove Signature?",
                                        text = "Are you sure you want to remove this signature?",
                                        okButtonString = "OK", onOkButtonClicked = { viewModel.onSignatureRemoved(it) },
                                        cancelButtonString = "Cancel")
                            },
                            onImageClick = { index, _ ->
                                if (index < it.first.size)
                                    router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(it.first[index].image)))
                                            .pushChangeHandler(VerticalChangeHandler())
                                            .popChangeHandler(VerticalChangeHandler())
                                    )
                            },
                            uploadStatus = it.second

                    )
            }

        // Picked files come back through the onImagePicked overloads below.
        view.findViewById<Button>(R.id.btnAddPhotoToolbox).setOnClickListener {
            pickMultipleImage(true, true)
        }
        view.findViewById<Button>(R.id.btnAddSignature).setOnClickListener {
            viewModel.saveAndFinishLater()
            // Passing this as the listener is what routes the result back to onSignatureComplete.
            router.pushController(RouterTransaction.with(SignatureController(SignatureViewModel.create(), this))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler())
            )
        }
        view.findViewById<Button>(R.id.btnSendEmail).setOnClickListener {
            viewModel.saveAndFinishLater()
            // Sends at once only when talkSynchStatus is true and
            // currentToolboxTalksStatusBeforeEmailing is -1 or lower. Example: a status of 0 goes
            // to the not-synched dialog, which sends only when the user confirms.
            if (viewModel.talkSynchStatus.value && viewModel.currentToolboxTalksStatusBeforeEmailing <= -1) {
                // Sending is refused only when notes, signatures and images are all null or empty;
                // one non-empty list is enough.
                if (viewModel.notes.value.isNullOrEmpty() && viewModel.signatures.value.isNullOrEmpty() && viewModel.images.value.isNullOrEmpty()) {
                    showAttentionDialog(R.string.cannot_send_email_toolbox_talk)
                    return@setOnClickListener
                }
                viewModel.sendEmail()
            } else {
                showNotSynchedEmailDialog {
                    viewModel.sendEmail()

                }
            }
        }
        view.findViewById<Button>(R.id.btnFinished).setOnClickListener {
            viewModel.submitForApproval()
            // Swaps the screen below this one for a fresh talk list, then pops this one. Example:
            // the stack [A, B, talk] becomes [A, talk] after removeAt(1), then [A, list, talk]
            // after inserting at index 1, and the pop leaves the list on top. The stack must hold
            // at least two entries.
            val backstack = router.backstack
            backstack.removeAt(backstack.size - 2)
            backstack.add(backstack.size - 1, RouterTransaction.with(ToolboxTalkListController(viewModel = ToolboxTalkListViewModel.create(viewModel.externalProjectId)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
            router.setBackstack(backstack, null)
            router.popController(this)
        }
        view.findViewById<Button>(R.id.btnLessonsLearned).setOnClickListener {
            viewModel.saveAndFinishLater()
            router.pushController(RouterTransaction.with(LessonListController(LessonListViewModel.create()))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }
        // Decides at bind time whether the note rows get text listeners, based on whether the
        // notes container is visible.
        if (view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).visible) {
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).addTextChangeListenersToAllRowsByFocus()
        } else {
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).removeTextChangeListeners()
        }
        // Each tap shows the notes group, adds an empty note in the view model, moves focus to the
        // last row, reattaches listeners and opens the keyboard.
        view.findViewById<Button>(R.id.btnAddNoteToolbox).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.containerNotesGroup).visible = true
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).editingRow()
            viewModel.addToolboxNote()
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).focusLast()
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).addTextChangeListenersToAllRowsByFocus()
            view.showKeyboard()
        }

        val activityStopped: Observable<Unit> = PublishSubject<Unit>().asObservable()
        // Holds the notes subscription below; the completion callback on the next line
        // unsubscribes everything in it when that lifecycle-bound stream completes.
        val backgroundCompositeSubscription = CompositeSubscription()

        bindToLifecycle(PublishSubject<Unit>(), this).subscribe({}, {}, {
            backgroundCompositeSubscription.unsubscribe()
        })

        viewModel.notes.asObservable().takeUntil(activityStopped)
                .let { bindToLifecycle(it, this) }
                .onError { it.printStackTrace() }
                .subscribe {
                    // The group is visible only if notes is non-null and at least one note is not
                    // deleted. Example: two notes, both marked deleted, hide it.
                    view.findViewById<LinearLayout>(R.id.containerNotesGroup)
                            .visible = viewModel.notes.value != null && viewModel.notes.value
                            .asSequence()
                            .filter { !it.isDeleted }
                            .any()
                    // Every change to notes rebuilds the rows, so text listeners are added again
                    // after each rebuild. The row callback removes that note from the view model.
                    view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).setFields(viewModel.notes.value, viewModel.accountManager.user!!.id, -2L,
                            {
                                viewModel.removeToolboxNote(it)
                            })
                    view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).addTextChangeListenersToAllRowsByFocus()

                }.addToComposite(backgroundCompositeSubscription)
        // This stream is the only writer of connected here, and both image bindings above read
        // connected.
        ReactiveNetwork.observeNetworkConnectivity(activity)
                .let { bindToLifecycle(it, this) }
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .switchMap { connectivity ->
                    val connected = connectivity.state == NetworkInfo.State.CONNECTED
                    // A change to connected reaches the UI 200 ms late, while a change to
                    // disconnected reaches it at once; switchMap drops the late connect, so a link
                    // that comes up and drops within 200 ms shows as disconnected.
                    Observable.just(connected).delay(if (connected) 200 else 0, TimeUnit.MILLISECONDS)
                }
                // delay emits on the computation scheduler; connected drives the image views.
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(connected)

        imageContainer = view.findViewById<RelativeLayout>(R.id.containerPhotosRl)
        // Handler() binds to the Looper of the thread running onBindView, so uiRefresh runs on
        // that same thread.
        handler = Handler()

    }

    /**
     * uiRefresh calls this again at its end, so one call starts a loop that repeats every 1000 ms
     * until stopUiUpdate.
     */
    private fun startUiUpdate() {
        if (handler != null) {
            handler.postDelayed(uiRefresh, 1000)
        }
    }

    /**
     * Removing the pending post breaks the loop, because the runnable reschedules itself only when
     * it runs.
     */
    private fun stopUiUpdate() {
        if (handler != null) {
            handler.removeCallbacks(uiRefresh)
        }
    }

    // Toggles the photo container every second to force it to redraw
    private val uiRefresh = Runnable {
        imageContainer.setVisibility(View.GONE)
        imageContainer.setVisibility(View.VISIBLE)
        startUiUpdate()
    }

    /**
     * Starts true, so images show connected status until the first connectivity event arrives.
     */
    val connected: Variable<Boolean> = Variable(true)
    override fun onAttach(view: View) {
        super.onAttach(view)

        // Location permission is requested only on API 23 and up, with request code 1, and its
        // result lands in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
        // Each attach starts the loop again, and onDetach stops it, so at most one loop is pending
        // at a time.
        startUiUpdate()
    }
    override fun onDetach(view: View) {
        stopUiUpdate()
        super.onDetach(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Restarts the location service for any request code, whether or not the permission was
        // granted.
        viewModel.restartLocationService()
    }

    /**
     * Sketch results are ignored; this screen acts only on signatures.
     */
    override fun onSketchComplete(filename: String, name: String) {
    }

    override fun onSignatureComplete(filename: String, name: String) {
        // The name typed in the signature screen is stored with the file, and the signature
        // binding later shows it as the printed name.
        viewModel.onSignatureAdded(filename, name)
    }

    override fun onImagePicked(filename: String) {
        viewModel.onImageAdded(filename)
    }

    override fun onVideoPicked(filename: String) = TODO()

    /**
     * isEnd is only logged, so each file of a multi-pick is added as it arrives, not after the
     * last one.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        Log.d("MediaPicking", "onImagePicked with filename: $filename isEnd: $isEnd")
        viewModel.onImageAdded(filename)
    }

    override fun handleBack(): Boolean {
        Log.d(TAG, "handleBack")
        // Back submits for approval unless the talk is already marked updated, then falls through
        // to the default back handling.
        if (!viewModel.updatedToolboxTalk) {
            viewModel.submitForApproval()
        }
        return super.handleBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the talk is already updated it returns false without calling super, leaving the
        // item unhandled here; otherwise it submits and defers to super.
        if (!viewModel.updatedToolboxTalk) {
            viewModel.submitForApproval()
            return super.onOptionsItemSelected(item)
        } else {
            return false
        }

    }

    /**
     * Conductor uses the Bundle constructor to recreate the controller; the view-model constructor
     * is the one for opening the screen fresh.
     */
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: ToolboxTalkViewModel) : super(viewModel)
}
