package com.elrilix.whitelabel.viewmodel

import android.content.SharedPreferences
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.domain.observation.QueryQuestionAnswerUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AssignExternalManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * One observation: a card per answer, plus an empty one per unanswered question. At most one
 * card is open, at expandedPosition.
 */
class ObservationViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var shareManager: ShareManager
    @Inject lateinit var assignExternalManager: AssignExternalManager
    @Inject lateinit var locationService: LocationService
    @Inject lateinit var sharedPrefs: SharedPreferences
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var config: Config
    @Inject lateinit var syncHelper: SyncHelper

    val observation: Observation
    override val title: String get() = observation.category.name

    /**
     * True once the server has the observation as it is stored here.
     */
    val observationSynchStatus = Variable<Boolean?>(null)
    /**
     * -1 when no card is open.
     */
    val expandedPosition = Variable(-1)
    val expandedPositionImages = Variable<MutableList<Image?>>(mutableListOf())
    /** The row expandedPositionImages belongs to. */
    var imagesPosition = -1
    /** A row whose answer another screen changed. */
    val expandedPositionAnswer = Variable(-1)
    /** The party observed of the card that closed last, offered to the card that opens. */
    val expandedPositionPartyObserved = Variable<String?>(null)
    val cards = Variable<List<QuestionCardViewModel>>(listOf())
    /**
     * The card that was open before the latest expandedPosition change. The subscriber needs this
     * previous value because expandedPosition already holds the new one.
     */
    private var openPosition = -1
    /**
     * Set by any stored change. onDeactivated reads it and clears it.
     */
    private var changed = false

    init {
        DaggerService.appComponent.inject(this)
        // The observation must be stored locally. A missing bundle id or row throws here.
        observation = db.getBlocking(Observation::class.java, ObservationTable.idQuery(bundle.long(KEY_OBSERVATION_ID)!!))!!
        // Counts as synced only when it has a server id and no pending local change.
        observationSynchStatus.value = observation.id != null && observation.dirtyAt == null
        val questionAnswers = QueryQuestionAnswerUseCase(db, locationService, syncManager.accountManager, observation,
                observation.category, observation.project, null).run()
        // Every party named in any answer, without duplicates. Every card is offered the same
        // list.
        val parties = questionAnswers.mapNotNull { it.answer.partyObserved }.distinct()
        cards.value = questionAnswers.map { card(it, parties) }

        // A card that closes is stored, and its party observed becomes a suggestion for the next.
        expandedPosition.asObservable().takeUntil(instanceDestroyedSubject).subscribe { position ->
            cards.value.getOrNull(openPosition)?.let { card ->
                save(card)
                // A blank party leaves the previous suggestion in place.
                card.partyObserved.value.toString().takeIf { it.isNotBlank() }?.let { expandedPositionPartyObserved.value = it }
            }
            // With -1 no card is open, and getOrNull then finds nothing to save on the next
            // change.
            openPosition = position
        }
    }

    private fun card(questionAnswer: QuestionAnswer, parties: List<String>) =
            QuestionCardViewModel(this, questionAnswer).also { it.partyArray.value = parties }

    fun onQuestionAnswered(position: Int) {
        // An out-of-range position is ignored.
        cards.value.getOrNull(position)?.let { save(it) }
    }

    fun onImageAdded(position: Int, filename: String) {
        val card = cards.value.getOrNull(position) ?: return
        // The image refers to the answer's local _id, and the !! below throws if that is still
        // null.
        card.storeForChild()
        changed = true
        val image = ImageAddUseCase(dbMetadata, syncManager.accountManager, locationService.currentLocation.value, filename,
                card.questionAnswer.answer._id!!, ImageOwnerType.ANSWER, true).run()
        card.addImage(image)
        imagesPosition = position
        onImagesChanged(card)
    }

    /**
     * Keeps expandedPositionImages in step with the card it belongs to, so a rebind does not
     * bring back a removed image.
     */
    fun onImagesChanged(card: QuestionCardViewModel) {
        // This compares identity, not position. After rows move, imagesPosition may name another
        // card, and then the images are left alone.
        if (cards.value.getOrNull(imagesPosition) === card) expandedPositionImages.value = card.images.value
    }

    /**
     * The copy is a new NA answer to the same question, in the next set, stored at once so it
     * is there when the observation is opened again.
     */
    fun copyQuestion(card: QuestionCardViewModel) {
        val question = card.questionAnswer.question
        val copy = QueryQuestionAnswerUseCase.generateEmptyAnswer(observation._id!!, question.id!!, locationService, syncManager.accountManager)
        copy.externalObservationId = observation.id
        // One above the highest set of this question among the cards; sets 0 and 1 give 2. The
        // card passed in must be one of cards, or maxOrNull finds nothing and this throws.
        copy.setId = cards.value.filter { it.questionAnswer.question.id == question.id }.map { it.questionAnswer.answer.setId }.maxOrNull()!! + 1
        // A set dirtyAt marks the copy as a local change to post.
        copy.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(copy)
        changed = true
        val index = cards.value.indexOf(card)
        // Rows move, so the picked images no longer know their row.
        imagesPosition = -1
        cards.value = cards.value.toMutableList().apply {
            // The copy goes right after the card it came from, with no images, and keeps the same
            // party list.
            add(index + 1, card(QuestionAnswer(card.questionAnswer.user, question, copy, listOf(), listOf()), card.partyArray.value))
        }
    }

    private fun save(card: QuestionCardViewModel) {
        // changed goes from false to true only, and only when the card reports that it stored
        // something.
        if (card.save()) changed = true
    }

    override fun onActivated() {
        super.onActivated()
        locationService.start()
        // Back from an assignment screen: the open card reads its assignees again.
        if (expandedPosition.value >= 0) expandedPositionAnswer.value = expandedPosition.value
    }

    /**
     * Leaving the screen stores every card; a changed observation is marked for posting.
     */
    override fun onDeactivated() {
        super.onDeactivated()
        // Cards are saved first so that their changes count before changed is checked.
        cards.value.forEach { save(it) }
        if (changed) {
            // Cleared before storing, so the next deactivation posts only newer changes.
            changed = false
            observation.dirtyAt = System.currentTimeMillis()
            observation.synchronised = false
            dbMetadata.putKeepingServerId(observation)
            syncHelper.updateRootObject(observation)
            // The status shows unsynced from here on, whatever it was before.
            observationSynchStatus.value = false
        }
    }

    companion object {
        val KEY_OBSERVATION_ID = "ObservationViewModel.observationId"

        fun create(observationId: Long) = ObservationViewModel(JvmBundle().put(KEY_OBSERVATION_ID, observationId))
    }
}
