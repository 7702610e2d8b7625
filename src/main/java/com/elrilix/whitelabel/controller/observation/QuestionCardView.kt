/*
 * Shows one question answer as a card whose sections appear or hide according to an ExpandedState,
 * and keeps its widgets in step with a QuestionCardViewModel through RxJava subscriptions.
 * setViewModel is the entry point. It reads the old state, detaches the previous model, and fires
 * viewModelSetSubject so streams from the previous binding end. It then runs initUI,
 * setupReactiveUIListeners, setupUIListeners and setupRootViewModelListeners in that order. State
 * changes reach setupUIState through a scan in initUI; setupUIState toggles widget groups, text
 * listeners and card margins, then records the new state. The lateinit listener fields are
 * assigned only in setupUIListeners, so reading them before the first setViewModel throws
 * UninitializedPropertyAccessException.
 */
package com.elrilix.whitelabel.controller.observation

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getVisible
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showCopyAnswerDialog
import com.elrilix.whitelabel.extensions.showKeyboard
import com.elrilix.whitelabel.extensions.toDp
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel
import com.elrilix.whitelabel.widget.AssigneeTextContainer
import com.elrilix.whitelabel.widget.AutoCompleteField
import com.elrilix.whitelabel.widget.MultiTextContainer
import com.elrilix.whitelabel.widget.QuestionCardContainer
import com.elrilix.whitelabel.widget.TwoColumnMultiImageContainerRecycled
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.jakewharton.rxbinding.widget.textChanges

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

class QuestionCardView @JvmOverloads constructor(
        context: Context, 
        attrs: AttributeSet? = null, 
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The state setupUIState last applied. It starts as COLLAPSED and is compared with each
     * requested state to skip unforced repeats and to choose the resize delay.
     */
    var expandedState = ExpandedState.COLLAPSED
    /**
     * setupUIState reads this as the previous setting before storing its own argument, so the
     * value given in one call decides the animation choice of the next call. setViewModel leaves
     * it true after binding.
     */
    private var animationsBlocked = false
    /**
     * Set to true by the state scan in initUI whenever a new state is COLLAPSED or the card leaves
     * COLLAPSED for a different state.
     */
    internal var expandedDelegateBlocked = false
    private val expandedDelegate = ExpandedObservable(false, this)
    /**
     * Getting and setting expanded go through the delegate above; setViewModel reads it to decide
     * whether the previous view model's state should be carried over.
     */
    var expanded : Boolean by expandedDelegate

    /**
     * Replaced on each setViewModel call. onFinishInflate can run setupUIState before any view
     * model exists only because the COLLAPSED path avoids every access to this field.
     */
    internal lateinit var viewModel: QuestionCardViewModel

    /**
     * cardMargins becomes the left and right margin of bgCard after toDp. setupUIState prepares a
     * parent resize only when sizeClass changes: ISSUE to RESOLVED stays at 3 and prepares
     * nothing, while YES (2) to ISSUE (3) does.
     */
    enum class ExpandedState(val cardMargins: Int, val sizeClass: Int) {
        COLLAPSED(cardMargins = 20, sizeClass = 0),
        ANSWER(cardMargins = 8, sizeClass = 1),
        YES(cardMargins = 8, sizeClass = 2),
        /**
         * Four states share size class 3, but ISSUE, PENDING_REVIEW and PENDING_APPROVE use a
         * margin of 5 while RESOLVED uses 8.
         */
        ISSUE(cardMargins = 5, sizeClass = 3),
        RESOLVED(cardMargins = 8, sizeClass = 3),
        PENDING_REVIEW(cardMargins = 5, sizeClass = 3),
        PENDING_APPROVE(cardMargins = 5, sizeClass = 3)
    }

    /**
     * The five listener fields are reassigned on every binding, so they hold the controller and
     * root view model of the latest setViewModel call.
     */
    lateinit var photoClickListener: (Image, View) -> Unit
    lateinit var photoRemoveListener: (Image) -> Unit
    lateinit var noteRemoveListener: (Note, Int) -> Unit
    lateinit var correctiveActionRemoveListener: (CorrectiveAction, Int) -> Unit
    lateinit var assigneeRemoveListener: (GeneralAssigned) -> Unit
    /**
     * Emits null once per setViewModel call. Every takeUntil on viewModelSetEvents completes then,
     * so streams from the previous binding stop before the new ones subscribe.
     */
    private val viewModelSetSubject : PublishSubject<Void?> = PublishSubject()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // force is needed because expandedState already starts as COLLAPSED. blockAnimations true
        // takes effect only on the next call; this call still uses the earlier false.
        setupUIState(ExpandedState.COLLAPSED, true, true)
    }

    /**
     * Applies newState to the card. Example: current YES, new ISSUE, force false, animations not
     * blocked, manufacturer check false. The states differ and sizeClass rises from 2 to 3, so a
     * LayoutTransition is set and the parent prepares a resize with delay 0.
     */
    internal fun setupUIState(newState: ExpandedState, blockAnimations: Boolean = false, force: Boolean = false) {
        val oldBlockSetting = animationsBlocked
        animationsBlocked = blockAnimations
        // The block setting is saved before this return, so even a skipped call changes the next
        // call's animation choice.
        if(!force && expandedState == newState) return

        // When the manufacturer check matches, transitions are removed and the parent is told to
        // disable card resizing, whatever the block setting. The cast lets a null parent pass but
        // not a parent of another type.
        if(requireAnimationLimitations()) {
            this.layoutTransition = null
            (this.parent as QuestionCardContainer?)?.disableCardResize()
        } else {
            // Animation decisions use the blocking setting that was active before this call
            this.layoutTransition = if(!oldBlockSetting) LayoutTransition() else null
            if(!oldBlockSetting && expandedState.sizeClass != newState.sizeClass) {
                // A drop in size class, for example ISSUE (3) to ANSWER (1), uses a delay of 200
                // before the parent prepares; a rise uses 0.
                val delay = if(expandedState.sizeClass > newState.sizeClass) 200L else 0L
                (this.parent as QuestionCardContainer?)?.prepareForCardResize(delay)
            }
        }


        // Answer buttons, shown in every state except COLLAPSED.
        val btns = arrayOf(findViewById<Button>(R.id.btnYes), findViewById<Button>(R.id.btnFollowUp), findViewById<Button>(R.id.btnIssueResolved))
        // Photo, note, party observed, reference, email and copy views, shown only when the card
        // is neither COLLAPSED nor ANSWER.
        val dividerViews = arrayOf<View>(
                findViewById<View>(R.id.dividerPhotos),
                findViewById<TwoColumnMultiImageContainerRecycled>(R.id.containerImages),
                findViewById<Button>(R.id.btnAddPhoto),
                findViewById<View>(R.id.dividerNotes),
                findViewById<MultiTextContainer>(R.id.containerNotes),
                findViewById<Button>(R.id.btnAddNote),
                findViewById<View>(R.id.dividerPartyObserved),
                findViewById<TextView>(R.id.tvPartyObservedTitle),
                findViewById<AutoCompleteField>(R.id.etPartyObserved),
                findViewById<View>(R.id.dividerReference),
                findViewById<TextView>(R.id.tvReferenceTitle),
                findViewById<EditText>(R.id.etReference),
                findViewById<View>(R.id.dividerButtons),
                findViewById<Button>(R.id.btnSendDetailsByEmail),
                findViewById<View>(R.id.dividerCopyQuestion),
                findViewById<Button>(R.id.btnCopyQuestion)
        )
        // Assignment, severity and corrective action views, shown only in ISSUE, RESOLVED,
        // PENDING_REVIEW and PENDING_APPROVE, so YES never shows them.
        val dividerAssignViews = arrayOf<View>(findViewById<Button>(R.id.btnAssignInternal), findViewById<Button>(R.id.btnAssignExternal), findViewById<View>(R.id.dividerSeverity), findViewById<Spinner>(R.id.spnSeverity), findViewById<View>(R.id.dividerCorrectiveActions), findViewById<MultiTextContainer>(R.id.containerCorrectiveActions), findViewById<Button>(R.id.btnAddCorrectiveAction))

        // Assignees show only in states beyond ANSWER, and only when at least one internal or
        // external assignee exists.
        if(newState != ExpandedState.COLLAPSED && newState != ExpandedState.ANSWER) {
            findViewById<AssigneeTextContainer>(R.id.containerAssignees).setVisible(viewModel.questionAnswer.answer.internalAssignes.isNotEmpty() || viewModel.questionAnswer.answer.externalAssignes.isNotEmpty())
        } else {
            findViewById<AssigneeTextContainer>(R.id.containerAssignees).setVisible(false)
        }

        for(btn in btns) {
            btn.setVisible(newState != ExpandedState.COLLAPSED)
        }

        for(view in dividerViews) {
            view.setVisible(newState != ExpandedState.COLLAPSED && newState != ExpandedState.ANSWER)
        }


        for(view in dividerAssignViews) {
            view.setVisible(newState == ExpandedState.ISSUE || newState == ExpandedState.RESOLVED || newState == ExpandedState.PENDING_REVIEW || newState == ExpandedState.PENDING_APPROVE)
        }

        // Skipped for COLLAPSED, which lets the forced call from onFinishInflate run before
        // viewModel is set.
        if(newState != ExpandedState.COLLAPSED) {
            validateCopyAnswer()
        }

        // These checks must come after the visibility loops so that getVisible reflects newState.
        // A shown container gets listeners on all its rows; a hidden one has them removed.
        if(findViewById<MultiTextContainer>(R.id.containerNotes).getVisible()) {
            findViewById<MultiTextContainer>(R.id.containerNotes).addTextChangeListenersToAllRows()
        } else {
            findViewById<MultiTextContainer>(R.id.containerNotes).removeTextChangeListeners()
        }

        if(findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).getVisible()) {
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).addTextChangeListenersToAllRows()
        } else {
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).removeTextChangeListeners()
        }


        // Update card margins
        val marginParams = findViewById<View>(R.id.bgCard).layoutParams as ViewGroup.MarginLayoutParams
        // Margins come from newState, so COLLAPSED gives 20 on each side and ISSUE gives 5, both
        // passed through toDp.
        marginParams.leftMargin = newState.cardMargins.toDp(resources)
        marginParams.rightMargin = newState.cardMargins.toDp(resources)
        // Setting layoutParams again is what makes the view lay out with the changed margins.
        findViewById<View>(R.id.bgCard).layoutParams = marginParams

        // Recorded last, because the resize step above compares the old size class with the new
        // one.
        expandedState = newState
    }

    /**
     * The only condition that sends setupUIState down its no-animation path.
     */
    private fun requireAnimationLimitations() : Boolean {
        return isNewSamsung()
    }

    //region HARDWARE LIMITATIONS
    private fun isNewSamsung() : Boolean {
        // Model, product and version fields are read only to be written to the debug log; only the
        // manufacturer affects the result.
        val name = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val product = Build.PRODUCT
        Log.d("DEVICE_INFO", "name:$name manufacturer:$manufacturer product:$product")
        val codeName = Build.VERSION.CODENAME
        val versionNumber = Build.VERSION.INCREMENTAL
        val versionRelease = Build.VERSION.RELEASE
        Log.d("DEVICE_INFO", "codename:$codeName incremental:$versionNumber release:$versionRelease")

        // The manufacturer is lowercased before comparison, so any capitalisation of the fixed
        // name matches.
        return manufacturer!!.toLowerCase() == "samsung"
    }

    //endregion

    fun setViewModel(viewModel: QuestionCardViewModel,
                     compositeSubscription: CompositeSubscription,
                     rootViewModel: ObservationViewModel,
                     rootController: ObservationController,
                     data: ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>,
                     connected: Variable<Boolean>) {
        // The old state must be read from the previous view model before it is detached. If the
        // card was collapsed (as before its first view model), COLLAPSED is used.
        val oldState      = if(expanded) {
            // This branch reads the previous view model, so it runs only while expanded is true.
            // It must come before onDetach and the reassignment below.
            this.viewModel.expandedState.value
        } else ExpandedState.COLLAPSED

        //Detach the previous view model, if any, before attaching the new one
        if (this::viewModel.isInitialized) this.viewModel.onDetach()
        //End the subscriptions bound to the previous view model
        this.viewModelSetSubject.onNext(null)
        // From here on, every helper works on the new view model.
        this.viewModel = viewModel

        // Each stream below ends on this shared observable when the next setViewModel fires the
        // subject.
        val viewModelSetEvents = this.viewModelSetSubject.asObservable()

        viewModel.onAttach()
        initUI(compositeSubscription, viewModelSetEvents, oldState, connected)
        // The order matters: initUI installs the severity adapter that this call selects from, and
        // this call casts the adapter's selected item to SeverityModel.
        setupReactiveUIListeners(compositeSubscription, viewModelSetEvents)
        setupUIListeners(rootController, rootViewModel, data)
        // Unlike the streams above, these end on the view holder's willRecycleSubject rather than
        // on viewModelSetEvents.
        setupRootViewModelListeners(rootViewModel, compositeSubscription, data)
        // Set after binding so the next setupUIState call, which reads this as its previous
        // setting, sets no LayoutTransition and prepares no resize.
        animationsBlocked = true

        // Run again here because setupUIState skips validateCopyAnswer when the state is COLLAPSED
        // or unchanged.
        validateCopyAnswer()
    }

    /**
     * The copy icon is hidden only when setId is 0 and the answer is NA. For example, setId 0 with
     * YES shows it, setId 0 with NA hides it, and any nonzero setId shows it.
     */
    private fun validateCopyAnswer() {
        val copyQuestionIcons = arrayOf(findViewById<ImageView>(R.id.ivCopyQuestion))
        val visible = viewModel.questionAnswer.answer.answer != AnswerValue.NA
        val onAudit = viewModel.questionAnswer.answer.setId == 0L
        for(btn in copyQuestionIcons) {
            btn.setVisible(!onAudit || visible)
        }
    }

    /**
     * Builds the severity spinner, highlights filter matches in the title, and subscribes the
     * card's content and state streams, each ended by takeUntilEvent and added to
     * compositeSubscription. currentState seeds the state scan, so changes are measured from the
     * state read in setViewModel.
     */
    private fun initUI(compositeSubscription: CompositeSubscription, takeUntilEvent: Observable<Void?>, currentState: ExpandedState, connected: Variable<Boolean>) {
        // Values 1 to 3 sit at spinner positions 0 to 2; setupReactiveUIListeners relies on this
        // when it selects severity minus one.
        val severities = arrayOf(
                SeverityModel(1, Config.SEVERITY_LOW, ContextCompat.getColor(getContext(), R.color.severityLow)),
                SeverityModel(2, Config.SEVERITY_MEDIUM, ContextCompat.getColor(getContext(), R.color.severityMed)),
                SeverityModel(3, Config.SEVERITY_HIGH, ContextCompat.getColor(getContext(), R.color.severityHigh))


        )

        // Both the closed view and each drop-down row color text1 with the severity at the same
        // position.
        findViewById<Spinner>(R.id.spnSeverity).adapter = object: ArrayAdapter<SeverityModel>(context, R.layout.support_simple_spinner_dropdown_item, severities) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                return super.getView(position, convertView, parent).apply { (this.findViewById<View>(android.R.id.text1) as TextView).setTextColor(severities[position].color) }
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                return super.getDropDownView(position, convertView, parent).apply { (this.findViewById<View>(android.R.id.text1) as TextView).setTextColor(severities[position].color) }
            }
        }


        val filter = viewModel.filter
        // Highlights every case-insensitive match of filter in the title. Example: title "Door
        // door" with filter "door" matches at 0 and spans 0 to 4. The search resumes at 4 and
        // finds 5, giving span 5 to 9. Then indexOf returns -1 and the loop ends.
        if(!filter.isNullOrEmpty() && viewModel.title.toString().contains(viewModel.filter.toString(), true)) {
            val builder = SpannableStringBuilder(viewModel.title)
            var startIx: Int? = if(viewModel.filter != null)
                viewModel.title.toString().indexOf(string = viewModel.filter!!, startIndex = 0, ignoreCase = true)
            else null
            var filterLength  : Int? = if(viewModel.filter != null) viewModel.filter?.length else null

            if(startIx != null && filterLength != null) {
                while (startIx!!>= 0) {

                    builder.setSpan(BackgroundColorSpan(Color.YELLOW), startIx, startIx + filterLength!!, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    val filter = viewModel.filter

                    startIx = if (filter != null)
                        // Resuming at the end of the last match keeps matches from overlapping:
                        // "aa" in "aaa" is marked once.
                        viewModel.title.toString().indexOf(string = filter, startIndex = startIx!! + filterLength!!, ignoreCase = true)
                    else null
                }
            }
            findViewById<TextView>(R.id.tvTitle).text = builder
        } else {
            // Without a filter or a match, the plain title replaces any spans set by an earlier
            // binding.
            findViewById<TextView>(R.id.tvTitle).text = viewModel.title
        }


        //Load Images
        val imagesSubs = Observable.combineLatest<MutableList<Image?>, Boolean, Pair<MutableList<Image?>, Boolean>>(
                viewModel.images.asObservable(), connected.asObservable(), CombinePair())
                .filter(ImagesFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .onError(ImagesErrorHandler)
                .takeUntil(takeUntilEvent)
                .subscribe(ImagesSubscriber(this))

        imagesSubs addToComposite compositeSubscription

        // Notes and corrective actions have no observeOn, so their subscribers run on whatever
        // thread the view model emits on.
        val notesSubs = viewModel.notes.asObservable().takeUntil(takeUntilEvent).subscribe(NotesSubscriber(this))
        notesSubs addToComposite compositeSubscription



        //Observe CorrectiveActions
        val cacSubs = viewModel.correctiveActions.asObservable().takeUntil(takeUntilEvent).subscribe(CorrectiveActionsSubscriber(this))
        cacSubs addToComposite compositeSubscription


        //Setup PartyObserved AutoComplete
        val whereObservedSubs = viewModel.partyArray.asObservable().takeUntil(takeUntilEvent).subscribe { data ->
            if(!data.isEmpty()) {
                val autoAdapter = AutocompleteAdapter(context, R.layout.row_dropdown_list, data)
                findViewById<AutoCompleteField>(R.id.etPartyObserved).setAdapter(autoAdapter)
            }
        }
        whereObservedSubs addToComposite compositeSubscription



        // distinctUntilChanged keeps a repeated state from re-applying the status icon, button
        // backgrounds and text colors.
        val stateSubs = viewModel.expandedState.asObservable().takeUntil(takeUntilEvent)
                .distinctUntilChanged()
                .subscribe{ state ->
                    
                    findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, viewModel.statusImage()), null)
                    findViewById<Button>(R.id.btnYes)            .setBackgroundResource(viewModel.yesBackground())
                    findViewById<Button>(R.id.btnFollowUp)        .setBackgroundResource(viewModel.issueBackground())
                    findViewById<Button>(R.id.btnIssueResolved)  .setBackgroundResource(viewModel.resolvedBackground())
                    findViewById<Button>(R.id.btnYes)            .setTextColor         (ContextCompat.getColor(context, viewModel.yesTextColor()))
                    findViewById<Button>(R.id.btnFollowUp).setTextColor         (ContextCompat.getColor(context, viewModel.issueTextColor()))
                    findViewById<Button>(R.id.btnIssueResolved)  .setTextColor         (ContextCompat.getColor(context, viewModel.resolvedTextColor()))

                    // Only these three states change the follow-up text; in any other state the
                    // button keeps the text it last had.
                    when(viewModel.expandedState.value) {
                        QuestionCardView.ExpandedState.PENDING_REVIEW -> findViewById<Button>(R.id.btnFollowUp).setText(Config.ANSWER_PENDING_REVIEW)
                        QuestionCardView.ExpandedState.PENDING_APPROVE -> findViewById<Button>(R.id.btnFollowUp).setText(Config.ANSWER_PENDING_APPROVE)
                        QuestionCardView.ExpandedState.ISSUE -> findViewById<Button>(R.id.btnFollowUp).setText(R.string.observation_follow_up_required)
                        else -> {}
                    }
                }
        stateSubs addToComposite compositeSubscription






        // RxJava's seeded scan emits the seed first. So setupUIState runs at once with the state
        // read in setViewModel, with animations blocked because changeCount 0 is at most 1.
        val expandSubs = viewModel.expandedState.asObservable()
                                                .takeUntil(takeUntilEvent)
                                                .scan(StateObservingTuple(currentState, currentState, 0), StateTupleAccumulator)
                                                .subscribe { tuple ->
                                                    if(tuple.newState == QuestionCardView.ExpandedState.COLLAPSED
                                                    || tuple.oldState == QuestionCardView.ExpandedState.COLLAPSED && tuple.newState != tuple.oldState) {
                                                        // Any COLLAPSED new state sets the flag, including a
                                                        // repeat. So does leaving COLLAPSED for a different
                                                        // state.
                                                        expandedDelegateBlocked = true
                                                    }

                                                    // Focus moves to focusStealer before setupUIState
                                                    // changes visibility, but only when the state
                                                    // actually changed.
                                                    if(tuple.newState != tuple.oldState) findViewById<View>(R.id.focusStealer).requestFocus()
                                                    // blockAnimations stays true while changeCount is at
                                                    // most 1. Since setupUIState uses the earlier
                                                    // setting, the call after it also runs without a
                                                    // transition.
                                                    setupUIState(tuple.newState, tuple.changeCount <= 1)
                                                }

        expandSubs addToComposite compositeSubscription
    }

    /**
     * Seeds each input from its view model value, then binds that input's change stream back to
     * the view model until the next binding.
     */
    private fun setupReactiveUIListeners(compositeSubscription: CompositeSubscription, takeUntilEvent: Observable<Void?>) {
        //Setup severity selector
        findViewById<Spinner>(R.id.spnSeverity).setSelection(viewModel.severity.value - 1)
        val severitySubs = RxAdapterView.selectionEvents(findViewById<Spinner>(R.id.spnSeverity))
                                                      .onBackpressureDrop()
                                                      .takeUntil(takeUntilEvent)
                                                      .filter(SeveritySelectionFilter)
                                                      .map{ (findViewById<Spinner>(R.id.spnSeverity).selectedItem as SeverityModel).value }

        (severitySubs bindTo viewModel.severity) addToComposite compositeSubscription


        //Setup partyObserved listener
        findViewById<AutoCompleteField>(R.id.etPartyObserved).setText(viewModel.partyObserved.value)
        // textChanges emits the current text when subscribed, so the value just set is bound back
        // to partyObserved right away.
        val whereObservedSubs = findViewById<AutoCompleteField>(R.id.etPartyObserved).textChanges()
                .onBackpressureDrop()
                .takeUntil(takeUntilEvent)

        (whereObservedSubs bindTo viewModel.partyObserved) addToComposite compositeSubscription
        // Picking a suggestion hides the keyboard, through the list view when one is given and
        // through the field otherwise.
        findViewById<AutoCompleteField>(R.id.etPartyObserved).setOnItemClickListener { parent, _, _, _ ->
            if(parent != null) {
                parent.hideKeyboardWithAppWindowToken()
            } else {
                findViewById<AutoCompleteField>(R.id.etPartyObserved)?.hideKeyboardWithAppWindowToken()
            }
        }



        //Setup reference listener
        findViewById<EditText>(R.id.etReference).setText(viewModel.reference.value)
        // Same seeding and binding order as the party field, for the reference text.
        val referenceSubs = findViewById<EditText>(R.id.etReference).textChanges()
                .onBackpressureDrop()
                .takeUntil(takeUntilEvent)

        (referenceSubs bindTo viewModel.reference) addToComposite compositeSubscription
    }


    /**
     * Wires clicks to the view model and root controller. It also assigns the remove and photo
     * handlers on every binding, so they hold this binding's controller and root view model.
     */
    private fun setupUIListeners(
            rootController: ObservationController, 
            rootViewModel: ObservationViewModel, 
            data: ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>) {


        findViewById<TextView>(R.id.tvTitle).setOnClickListener(TitleClickListener(rootController, rootViewModel, data))
        
        // Yes and Resolved set the card state on its view model first, then report the question
        // answered at data.position.
        findViewById<Button>(R.id.btnYes).setOnClickListener {
            viewModel.onExpandClick(ExpandedState.YES)
            rootViewModel.onQuestionAnswered(data.position)
        }

        findViewById<Button>(R.id.btnFollowUp).setOnClickListener(FollowUpClickListener(this, rootController, rootViewModel, data))


        findViewById<Button>(R.id.btnIssueResolved).setOnClickListener {
            viewModel.onExpandClick(ExpandedState.RESOLVED)
            rootViewModel.onQuestionAnswered(data.position)
        }

        //Photo Listeners
        findViewById<Button>(R.id.btnAddPhoto).setOnClickListener(PickImageClickListener(rootController, data))


        //Assign Listeners
        findViewById<Button>(R.id.btnAssignInternal).setOnClickListener(AssignInternalClickListener(rootViewModel, data, rootController))


        findViewById<Button>(R.id.btnAssignExternal).setOnClickListener(AssignExternalClickListener(this, rootViewModel, rootController, data))

        //Send External Email
        findViewById<Button>(R.id.btnSendDetailsByEmail).setOnClickListener(SendEmailClickListener(this, rootViewModel, rootController))

        //Add additional CorrectiveAction
        findViewById<Button>(R.id.btnAddCorrectiveAction).setOnClickListener {
            // focusLast and addTextChangeListenersToAllRows run after addCorrectiveAction so they
            // act on the rows present after the add; notes lose focus first, so only one container
            // holds it.
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).editingRow()
            viewModel.addCorrectiveAction()
            findViewById<MultiTextContainer>(R.id.containerNotes).removeFocus()
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).focusLast()
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).addTextChangeListenersToAllRows()
            this.showKeyboard()
        }

        //Add additional Note
        findViewById<Button>(R.id.btnAddNote).setOnClickListener {
            // Mirrors the corrective action button with the two containers swapped.
            findViewById<MultiTextContainer>(R.id.containerNotes).editingRow()
            viewModel.addNote()
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).removeFocus()
            findViewById<MultiTextContainer>(R.id.containerNotes).focusLast()
            findViewById<MultiTextContainer>(R.id.containerNotes).addTextChangeListenersToAllRows()
            this.showKeyboard()
        }
		
		// The copy button and the copy icon share one handler.
		findViewById<Button>(R.id.btnCopyQuestion).setOnClickListener {
            copyQuestionClick(rootController)
        }
		
		findViewById<ImageView>(R.id.ivCopyQuestion).setOnClickListener {
            copyQuestionClick(rootController)
        }

        //Setup listeners to pass to ImagesContainers
        photoRemoveListener = RemoveImageHandler(this, rootController)


        assigneeRemoveListener = AssigneeRemoveListener(this, rootController)

        noteRemoveListener = RemoveNoteHandler(this, rootController, rootViewModel)


        
        correctiveActionRemoveListener = RemoveCorrectiveActionHandler(this, rootController, rootViewModel)


        photoClickListener = ShowPhotoHandler(rootController)

    }

    /**
     * Copies at once when allowQuestionCopy is true. Otherwise the dialog's first action only
     * copies, and its second calls saveAllowQuestionCopy before copying.
     */
    private fun copyQuestionClick(rootController: ObservationController) {
        if (viewModel.allowQuestionCopy) {
            viewModel.copyQuestion()
        } else {
            rootController.showCopyAnswerDialog({
                viewModel.copyQuestion()
            }, {
                viewModel.saveAllowQuestionCopy()
                viewModel.copyQuestion()
            })
        }
    }

    /**
     * These four streams end when the view holder signals recycling, and they drop values while
     * downstream cannot keep up.
     */
    private fun setupRootViewModelListeners(rootViewModel: ObservationViewModel, compositeSubscription: CompositeSubscription, data: ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>) {
        // The mapped expanded position is bound to the expanded value of the view model that is
        // current when this runs.
        val expandedSubs = rootViewModel.expandedPosition.asObservable()
                .onBackpressureDrop()
                .takeUntil(data.viewHolder.willRecycleSubject)
                .map(ExpandedPositionMapper(data))

        (expandedSubs bindTo viewModel.expanded) addToComposite compositeSubscription

        val expandedImagesSubs = rootViewModel.expandedPositionImages.asObservable()
                .onBackpressureDrop()
                .takeUntil(data.viewHolder.willRecycleSubject)
                .filter(ExpandedImagesFilter(rootViewModel,data))

        (expandedImagesSubs bindTo viewModel.images) addToComposite compositeSubscription

        // reloadAnswer reads the viewModel field when each value arrives, so it reaches whichever
        // model is bound at that moment.
        val expandedAnswerSubs = rootViewModel.expandedPositionAnswer.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .takeUntil(data.viewHolder.willRecycleSubject)
                .filter(ExpandedAnswerFilter(rootViewModel, data))
                .subscribe { viewModel.reloadAnswer() }

        expandedAnswerSubs addToComposite compositeSubscription

        // filterNotNull drops null values that pass ExpandedPartyFilter, so updatePartyObservedSet
        // never receives null.
        val expandedPartyObservedSubs = rootViewModel.expandedPositionPartyObserved.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .takeUntil(data.viewHolder.willRecycleSubject)
                .filter(ExpandedPartyFilter(rootViewModel, data))
                .filterNotNull()
                .subscribe { viewModel.updatePartyObservedSet(it) }

        expandedPartyObservedSubs addToComposite compositeSubscription
    }

    /**
     * True only when the bound answer value is YES; a view model must already be set.
     */
    fun isCurrentAnswerYes() = AnswerValue.YES == viewModel.questionAnswer.answer.answer
}
