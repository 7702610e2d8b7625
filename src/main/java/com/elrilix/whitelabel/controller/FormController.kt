/*
 * Shows a form as a RecyclerView of field rows and sends user input, picked media and locations
 * back to the FormViewModel. FormAdapter builds one row per entry of the view model's visible
 * field list and redraws everything whenever that list emits. rowListener records which row
 * started a picker, and each result callback delivers to that row and then clears it. Focus
 * changes and view destruction persist the value of the row being left. On back or menu selection,
 * closeControllerWithFieldsChecking either swaps in a list screen and pops itself, or opens and
 * scrolls to the first unfilled required field.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.controller.form.AddressViewHolder
import com.elrilix.whitelabel.controller.form.BottomButtonsViewHolder
import com.elrilix.whitelabel.controller.form.CurrencyViewHolder
import com.elrilix.whitelabel.controller.form.DividerViewHolder
import com.elrilix.whitelabel.controller.form.ExternalPickerViewHolder
import com.elrilix.whitelabel.controller.form.FieldBackedViewHolder
import com.elrilix.whitelabel.controller.form.FormViewHolder
import com.elrilix.whitelabel.controller.form.HeaderViewHolder
import com.elrilix.whitelabel.controller.form.ImageReferenceViewHolder
import com.elrilix.whitelabel.controller.form.MultipleOptionsViewHolder
import com.elrilix.whitelabel.controller.form.NestedOptionsViewHolder
import com.elrilix.whitelabel.controller.form.NumberViewHolder
import com.elrilix.whitelabel.controller.form.OptionsViewHolder
import com.elrilix.whitelabel.controller.form.PhotosViewHolder
import com.elrilix.whitelabel.controller.form.QuestionGroupViewHolder
import com.elrilix.whitelabel.controller.form.RadioButtonViewHolder
import com.elrilix.whitelabel.controller.form.ReportTitleViewHolder
import com.elrilix.whitelabel.controller.form.SignatureViewHolder
import com.elrilix.whitelabel.controller.form.SketchViewHolder
import com.elrilix.whitelabel.controller.form.TextViewHolder
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.showCustomDialogWithIcon
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.google.android.gms.maps.model.LatLng

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FormController : MediaPickingController<FormViewModel>, DrawController.DrawCompleteListener,
    LocationPickerController.LocationPickerListener {

    /**
     * Created in onBindView, so every use must come after the view has been bound.
     */
    private lateinit var recyclerAdapter: FormAdapter
    /**
     * Row of the field that opened a picker; the result callbacks deliver to it and then reset it
     * to null, so a result that arrives with no pending row is dropped.
     */
    var rowListener: Int? = null
    /**
     * Holds the target row across a multi-image pick; it is taken from rowListener on the first
     * image and cleared only by the image flagged as the end.
     */
    var imagesRowListener: Int? = null
    var savedLayoutManagerState: Parcelable? = null
    var savedVisibleRow = 0
    /**
     * Any change from a row index of 0 or more to a different value persists the old row; for
     * example 3 to 5 saves row 3, while 3 to 3 or the initial -1 to 4 saves nothing.
     */
    var focusedRow by Delegates.observable(-1, onChange =
        { _, oldRow, newRow ->
            if (oldRow >= 0 && oldRow != newRow)
            {
                Log.d("FormViewModel", "focusedRow persistValue: $oldRow")
                viewModel.persistValue(oldRow)
            }
        })
    /**
     * Sets the number of views kept for reuse: at most 2 for view type index -1 and 10 for index
     * 0.
     */
    val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Lets onSaveViewState capture the scroll state once; onRestoreViewState sets it again.
     */
    var viewSaveNeeded = true
    /**
     * Starts true, so the screen counts as online until the first connectivity event arrives.
     */
    val connected = Variable<Boolean>(true)

    override val layoutResId = R.layout.controller_form
    override val menuResId = R.menu.support_home

    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: FormViewModel) : super(viewModel)

    override fun onBindView(view: View) {
        super.onBindView(view)

        val user = viewModel.syncManager.accountManager.user
        // The user goes to the media row holders (photos, signatures, sketches) through the
        // adapter.
        recyclerAdapter = FormAdapter(viewModel, user)

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = recyclerAdapter
        }
        viewPool.setMaxRecycledViews(-1,2)
        viewPool.setMaxRecycledViews(0,10)

        // Any emission of the visible field list redraws every row; when the main thread falls
        // behind, extra emissions are dropped, because a later full redraw covers them.
        viewModel.fieldViewModels
            .asObservable()
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { recyclerAdapter.notifyDataSetChanged() }

        // Turns each connectivity event into a Boolean that is true only for the CONNECTED state,
        // then writes it into connected for the life of the view.
        ReactiveNetwork
            .observeNetworkConnectivity(activity)
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .switchMap { connectivity ->
                val isConnected = (connectivity.state == NetworkInfo.State.CONNECTED)
                // A connect is reported 200 ms late and a disconnect at once. switchMap drops a
                // still-delayed connect when a disconnect follows, so the last value is the latest
                // state.
                val delay = if(isConnected) 200L else 0L
                Observable.just(isConnected).delay(delay, TimeUnit.MILLISECONDS)
            }
            .bindTo(connected)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Request code 1 is never checked; the result handler below reacts to any request.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The location service restarts whatever the user answered, so it picks up a newly granted
        // permission.
        viewModel.restartLocationService()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The key is written only when a pick was pending, so rowListener keeps its current value
        // when the key is absent.
        if(savedInstanceState.containsKey(KEY_ROW_LISTENER)) {
            rowListener = savedInstanceState.getInt(KEY_ROW_LISTENER)
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        if(focusedRow >= 0) {
            Log.d("FormViewModel", "onDestroyView dataCallback.persistValue 2")
            viewModel.persistValue(focusedRow)
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = null
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        //super fcn needs to get called
        val layoutManager = view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        // Saves the scroll state at most once between restores, so a second save before the view
        // is restored keeps the first position.
        if(viewSaveNeeded) {
            viewSaveNeeded = false
            savedLayoutManagerState = layoutManager.onSaveInstanceState()
            savedVisibleRow = layoutManager.findFirstVisibleItemPosition()
        }

        // A row waiting for a picker result takes priority over the first visible row, so
        // restoring brings back the row that launched the picker.
        outState.putInt(KEY_VISIBLE_ROW, rowListener ?: savedVisibleRow)
        outState.putParcelable(KEY_LAYOUT_MANAGER_STATE, savedLayoutManagerState)
        super.onSaveViewState(view, outState)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // Posted, so the scroll runs after the list has been laid out with its restored rows.
        view.findViewById<RecyclerView>(R.id.recyclerView).post {
            view.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(savedViewState.getInt(KEY_VISIBLE_ROW))
        }
        viewSaveNeeded = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when a pick is pending; onRestoreInstanceState reads it back after the
        // controller is recreated.
        rowListener?.let { outState.putInt(KEY_ROW_LISTENER, it) }
    }

    // BEGIN: MediaPicking callbacks
    override fun onSignatureComplete(filename: String, name: String) {
        // Each single-result callback below follows the same rule: deliver to the pending row if
        // there is one, then clear it so a later result cannot land on a stale row.
        rowListener?.let {viewModel.onSignatureAdded(filename, name, it) }
        rowListener = null
    }

    override fun onSketchComplete(filename: String, name: String) {
        rowListener?.let { viewModel.onSketchAdded(filename, name, it) }
        rowListener = null
    }

    override fun onImagePicked(filename: String) {
        Log.d("MediaPicking", "onImagePicked with filename: $filename")
        rowListener?.let { viewModel.onImageAdded(filename, it) }
        rowListener = null
    }

    override fun onImagePicked(filename: String, isEnd: Boolean) {
        Log.d(KEY_TAG, "onImagePicked with filename: $filename" + " isEnd: $isEnd")
        // For images 1 to 3 with isEnd true only on image 3, row R is latched from rowListener on
        // image 1, and all three images go to R; rowListener itself stays unchanged here.
        if (imagesRowListener == null) imagesRowListener = rowListener
        imagesRowListener?.let { viewModel.onImageAdded(filename, it) }
        if (isEnd) imagesRowListener = null
    }

    override fun onLocationPicked(location: LatLng?, address: String?, filepath: String?) {
        Log.d("LocationPicking", "onLocationPicked with filename: $filepath and address $address")
        rowListener?.let {viewModel.currentLocationValueSet(location, address, filepath, it) }
        rowListener = null
    }

    fun onLocationRemoved() {
        Log.d("LocationRemoving", "onLocationRemoved")
        rowListener?.let {viewModel.currentLocationRemoved(it) }
        rowListener = null
    }

    fun isLocationEnabled(): Boolean {
        var locationMode = 0
        var locationProviders: String


        // From KitKat on, the LOCATION_MODE setting decides; a missing setting counts as disabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            try {
                locationMode = Settings.Secure.getInt(applicationContext?.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF

        } else {
            // On older versions any non-empty list of allowed providers counts as enabled.
            locationProviders = Settings.Secure.getString(applicationContext?.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    /**
    return true if field is present on visible fields.
     */
    private fun isPresentOnVisibleFields(position: Int) =
        viewModel.fieldViewModels.value.contains(viewModel.allFieldViewModels.value[position])

    /**
     * find position of header in visible fields.
     */
    private fun findCollapsedHeaderPosition(headerId: Int): Int {
        // Returns the visible index of the first header whose headerId matches, or -1 when no such
        // header is visible.
        viewModel.fieldViewModels.value.forEachIndexed { index, formFieldViewModel ->
            if (formFieldViewModel.isHeader()
                && formFieldViewModel.data.headerId == headerId
            )
                return index
        }
        return -1
    }

    /**
     * scroll recyclerView to position.
     */
    private fun scrollToPosition(position: Int) {
       // Waits 300 ms so a newly shown row exists before scrolling. The scroll is posted to the
       // main thread, is skipped once the view has gone, and the Timer's thread then ends.
       val timer = Timer()
        timer.schedule(object: TimerTask(){
            override fun run() {
             // The view is read once, so the null check and the post use the same reference.
             val view = view
                if ( view != null && view.findViewById<RecyclerView>(R.id.recyclerView) != null)
                view.post { view.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(position) }
                timer.cancel()
            }
        },300)


    }

    //handle back pressing
    override fun handleBack(): Boolean {
        // Always reports back as handled; when closing is allowed, the controller pops itself
        // inside the check, and otherwise it stays on screen.
        closeControllerWithFieldsChecking()
        return  true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
            // The menu item goes to the default handling only after the form has been allowed to
            // close.
            if (closeControllerWithFieldsChecking())
            return super.onOptionsItemSelected(item)
        else
            return false
    }

    /**
     * method that checked some time to close controller.
     * The main case is when user want to go back and here
     * we ensure that all required fields are filled.
     *
     */
    fun closeControllerWithFieldsChecking(cyclicPreventionNeeded: Boolean = false): Boolean {
        // -1 means every required field has a value; any other value indexes allFieldViewModels.
        val invalidFieldIndex = viewModel.findFirstNotValidFieldIndex()
        val countOfFilledFields = viewModel.findCountOfFilledFields()
        Log.d(KEY_TAG, "closeControllerWithFieldsChecking invalidFieldIndex: $invalidFieldIndex" +
                " countOfFilledFields: $countOfFilledFields")
        // Runs before the close decision, with both counts, on both the closing path and the
        // blocked path.
        viewModel.finalEnsureReportTitle(invalidFieldIndex, countOfFilledFields)
        //if all required fields have been filled or no fields have been filled do the following...
        if (countOfFilledFields == 0 || invalidFieldIndex == -1) {
            //hide keyboard when controller are going to close.
            hideKeyboard()

            //close only FormController from the stack
            val backstack = router.backstack
            // For a backstack [A, B, Form], B at size - 2 is removed to give [A, Form], and the
            // list screen is then inserted at size - 1, giving [A, List, Form]; popping this
            // controller then shows List.
            backstack.removeAt(backstack.size - 2)
            // An untouched form returns to the form list, while a form with any filled field goes
            // to the report list of the same project.
            if (countOfFilledFields == 0) {
                backstack.add(
                    backstack.size - 1,
                    RouterTransaction
                        .with(FormListController(FormListViewModel.create(viewModel.report.externalProjectId)))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler()))
            } else {
                backstack.add(
                    backstack.size - 1,
                    RouterTransaction
                        .with(ReportListController(ReportListViewModel.create(viewModel.report.externalProjectId)))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler()))
            }
            // The rebuilt stack is applied with no change handler, and only the pop of this
            // controller below is animated.
            router.setBackstack(backstack, null)
            router.popController(this)
            viewModel.closeScreen()
            return true
            //else if invalidFieldIndex != -1, one of required fields does not have value.
        } else {
            //check if this field is present on visible fields and scroll to it
            if (isPresentOnVisibleFields(invalidFieldIndex)) {
                showRequiredFieldsDialog()
                // The index was found in allFieldViewModels; the adapter positions come from
                // fieldViewModels, so the scroll goes to the field's place there.
                scrollToPosition(viewModel.fieldViewModels.value.indexOf(viewModel.allFieldViewModels.value[invalidFieldIndex]))
            } else if (cyclicPreventionNeeded){
                showRequiredFieldsDialog()
            }
            //else find a header, where this field placed, and click the header to open it.
            else {
                // The invalid field sits under a collapsed header; that header's position among
                // the visible rows is looked up by the field's headerId.
                val headerPosition =
                    findCollapsedHeaderPosition(viewModel.allFieldViewModels.value[invalidFieldIndex].data.headerId)
                if (headerPosition != -1) {
                    val headerViewModel = viewModel.fieldViewModels.value[headerPosition]
                    if (headerViewModel is HeaderFormFieldViewModel) {
                        // Expanding the header adds its fields to the visible list, and the
                        // recursive call with true then scrolls to the field or shows the dialog;
                        // because the flag is true, it cannot reach this branch again, so at most
                        // one recursion happens.
                        headerViewModel.onHeaderClick()
                        return closeControllerWithFieldsChecking(true)

                    } else {
                        showRequiredFieldsDialog()
                    }
                } else {
                    showRequiredFieldsDialog()
                }
            }
            viewModel.closeScreen()
            return false
        }
    }

    private fun showRequiredFieldsDialog() {
        showCustomDialogWithIcon("All required fields must be filled out before saving.")
    }

    /**
     * Row positions are indexes into fieldViewModels.value, and getItemCount relies on
     * viewModel.rowCount matching that list's size. getItemViewType writes typeIndex, which
     * onCreateViewHolder converts back with fromTypeIndex.
     */
    inner class FormAdapter(val viewModel: FormViewModel, var user: User?) : RecyclerView.Adapter<FormViewHolder<*>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormViewHolder<*> {
            val inflater = LayoutInflater.from(parent.context)
            // Some types share a holder or layout: DATE and TIME share the external picker row,
            // PHOTOS, SIGNATURES and SKETCHES share the sync media layout and get the user,
            // REPORT_TITLE reuses the text layout, and NESTED_OPTIONS reuses the options layout.
            return when (FormFieldViewModel.ViewType.fromTypeIndex(viewType)) {
                FormFieldViewModel.ViewType.HEADER -> HeaderViewHolder(inflater.inflate(R.layout.row_form_header, parent, false), this@FormController)
                FormFieldViewModel.ViewType.TEXT -> TextViewHolder(inflater.inflate(R.layout.row_form_text, parent, false), this@FormController)
                FormFieldViewModel.ViewType.DATE -> ExternalPickerViewHolder(inflater.inflate(R.layout.row_form_external_picker, parent, false), this@FormController)
                FormFieldViewModel.ViewType.TIME -> ExternalPickerViewHolder(inflater.inflate(R.layout.row_form_external_picker, parent, false), this@FormController)
                FormFieldViewModel.ViewType.PHOTOS -> PhotosViewHolder(inflater.inflate(R.layout.row_form_sync_media, parent, false), this@FormController, user)
                FormFieldViewModel.ViewType.SIGNATURES -> SignatureViewHolder(inflater.inflate(R.layout.row_form_sync_media, parent, false), this@FormController, user)
                FormFieldViewModel.ViewType.ADDRESS -> AddressViewHolder(inflater.inflate(R.layout.row_form_sync_external_picker, parent, false), this@FormController)
                FormFieldViewModel.ViewType.OPTIONS -> OptionsViewHolder(inflater.inflate(R.layout.row_form_options, parent, false), this@FormController)
                FormFieldViewModel.ViewType.COMPLETE_BUTTONS -> BottomButtonsViewHolder(inflater.inflate(R.layout.row_form_buttons, parent, false), this@FormController)
                FormFieldViewModel.ViewType.PARAGRAPH -> FieldBackedViewHolder(inflater.inflate(R.layout.row_form_paragraph, parent, false), this@FormController)
                // Only the question group holder is built without a reference to this controller.
                FormFieldViewModel.ViewType.QUESTION_GROUP -> QuestionGroupViewHolder(inflater.inflate(R.layout.row_form_question_group, parent, false))
                FormFieldViewModel.ViewType.REPORT_TITLE -> ReportTitleViewHolder(inflater.inflate(R.layout.row_form_text, parent, false), this@FormController)
                FormFieldViewModel.ViewType.NUMBER -> NumberViewHolder(inflater.inflate(R.layout.row_form_number, parent, false), this@FormController)
                FormFieldViewModel.ViewType.CURRENCY -> CurrencyViewHolder(inflater.inflate(R.layout.row_form_currency, parent, false), this@FormController)
                FormFieldViewModel.ViewType.MULTIPLE_OPTIONS -> MultipleOptionsViewHolder(inflater.inflate(R.layout.row_form_multiple_options, parent, false), this@FormController)
                FormFieldViewModel.ViewType.RADIO_BUTTON -> RadioButtonViewHolder(inflater.inflate(R.layout.row_form_radio_buttons, parent, false), this@FormController)
                FormFieldViewModel.ViewType.IMAGE_REFERENCE -> ImageReferenceViewHolder(inflater.inflate(R.layout.row_form_image_reference, parent, false), this@FormController)
                FormFieldViewModel.ViewType.SKETCHES -> SketchViewHolder(inflater.inflate(R.layout.row_form_sync_media, parent, false), this@FormController, user)
                FormFieldViewModel.ViewType.NESTED_OPTIONS -> NestedOptionsViewHolder(inflater.inflate(R.layout.row_form_options, parent, false), this@FormController)
                FormFieldViewModel.ViewType.DIVIDER -> DividerViewHolder(inflater.inflate(R.layout.row_form_divider, parent, false), this@FormController)
            }
        }

        /**
         * bindUnsafe receives the model with no type check, so each holder depends on its view
         * type matching the model at that position.
         */
        override fun onBindViewHolder(holder: FormViewHolder<*>, position: Int) = holder.bindUnsafe(viewModel.fieldViewModels.value[position])

        override fun getItemCount() = viewModel.rowCount

        override fun getItemViewType(position: Int) = viewModel.fieldViewModels.value[position].viewType.typeIndex

        /**
         * Attach and detach are forwarded so each holder can start and stop its own work while it
         * is on screen.
         */
        override fun onViewDetachedFromWindow(holder: FormViewHolder<*>) = holder.onDetach()

        override fun onViewAttachedToWindow(holder: FormViewHolder<*>) = holder.onAttach()
    }

    /**
     * The keys name entries in the saved instance and view state bundles; KEY_TAG also serves as a
     * log tag.
     */
    companion object {
        val KEY_TAG = "FormController"
        val KEY_ROW_LISTENER = "FormController.rowListener"
        val KEY_LAYOUT_MANAGER_STATE = "FormController.layoutManagerState"
        val KEY_VISIBLE_ROW = "FormController.visibleRow"
    }
}
