/*
 * Holds the editable state of one observation question card: the answer value and card state,
 * severity, party observed, reference, images, notes, corrective actions and assignees. Screen
 * values live in Variables, and takeFields copies them into the answer before saves, detaches and
 * reloads. store() writes the answer through the observation's dbMetadata and snapshots it in
 * stored, so save() can skip an answer that has not changed. touched records any write so that
 * save() reports it once. Removals flag a row as deleted and write it only if it was already
 * stored.
 */
package com.elrilix.whitelabel.viewmodel.observation

import android.content.Intent
import android.net.Uri
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.observation.QuestionCardView.ExpandedState
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswersUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.IntentMessage
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.putKeepingServerId

/**
 * One question card. Edits stay in memory until save(), which the observation calls when a
 * question is answered, a card closes or the screen is left.
 */
class QuestionCardViewModel(private val root: ObservationViewModel, var questionAnswer: QuestionAnswer) {

    /**
     * Read through questionAnswer on every access, so assigning a new questionAnswer retargets the
     * methods below. The Variables initialised here keep the values they were built with.
     */
    private val answer get() = questionAnswer.answer

    /**
     * An NA answer starts collapsed; see stateOf.
     */
    val expandedState = Variable(stateOf(answer.answer))
    val expanded = Variable(false)
    var filter: String? = null
    val title: String get() = questionAnswer.question.name
    val images = Variable<MutableList<Image?>>(mutableListOf())
    val notes = Variable(questionAnswer.notes)
    val correctiveActions = Variable(questionAnswer.correctiveActions)
    val partyArray = Variable<List<String>>(listOf())
    /**
     * Clamped so it can index the three severity labels in sendAnswerEmail. A stored 0 shows as 1,
     * and a stored 5 shows as 3.
     */
    val severity = Variable(answer.severity.coerceIn(1, 3))
    /**
     * A null value shows as empty text, and takeFields turns blank text back into null.
     */
    val partyObserved = Variable<CharSequence>(answer.partyObserved ?: "")
    val reference = Variable<CharSequence>(answer.reference ?: "")
    val userId: Long get() = questionAnswer.user.id
    private var imagesLoaded = false
    // The answer as last stored, and whether anything was written since the last save.
    private var stored = answer.copy()
    /**
     * Set by any write and cleared only when save() returns.
     */
    private var touched = false

    /**
     * Images are read on the first bind only; later changes come through images itself.
     */
    fun onAttach() {
        // Later binds keep the in-memory list, including any images added since.
        if (imagesLoaded) return
        imagesLoaded = true
        // An answer that was never stored has no local id, so images stays empty.
        answer._id?.let { id ->
            images.value = root.db.getListBlocking(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.ANSWER, listOf(id))).toMutableList()
        }
    }

    fun onDetach() {
        // Copies the screen values into the answer without storing them; save() decides whether to
        // store.
        takeFields()
    }

    fun onExpandClick(state: ExpandedState) {
        expandedState.value = state
        // Changes the answer only in memory. save() stores it because it now differs from the
        // snapshot, for example NA becoming YES.
        answer.answer = valueOf(state)
    }

    /**
     * Same as choosing ISSUE, which maps to FOLLOW_UP_REQUIRED.
     */
    fun onFollowUpClick() = onExpandClick(ExpandedState.ISSUE)

    /**
     * ISSUE, PENDING_REVIEW and PENDING_APPROVE all fall through to the issue icon.
     */
    fun statusImage(): Int = when (expandedState.value) {
        ExpandedState.COLLAPSED, ExpandedState.ANSWER -> R.drawable.status_none
        ExpandedState.YES -> R.drawable.status_yes
        ExpandedState.RESOLVED -> R.drawable.status_resolved
        else -> R.drawable.status_issue
    }

    fun yesBackground() = background(expandedState.value == ExpandedState.YES)
    fun issueBackground() = background(isIssue())
    fun resolvedBackground() = background(expandedState.value == ExpandedState.RESOLVED)
    fun yesTextColor() = textColor(expandedState.value == ExpandedState.YES)
    fun issueTextColor() = textColor(isIssue())
    fun resolvedTextColor() = textColor(expandedState.value == ExpandedState.RESOLVED)

    /**
     * The three states that show as an issue and that decide whether severity applies.
     */
    private fun isIssue() = expandedState.value in listOf(ExpandedState.ISSUE, ExpandedState.PENDING_REVIEW, ExpandedState.PENDING_APPROVE)
    private fun background(selected: Boolean) = if (selected) R.drawable.answer_selected else R.drawable.answer_unselected
    private fun textColor(selected: Boolean) = if (selected) R.color.answerSelectedText else R.color.answerText

    fun addNote() {
        // Ensures the answer has a local id before the note takes answer._id.
        storeForChild()
        // The note stays in memory until save() writes it, and only if it has text.
        notes.value = notes.value + Note(null, null, now(), "", author(), answer._id, answer.id)
    }

    fun addCorrectiveAction() {
        storeForChild()
        correctiveActions.value = correctiveActions.value + CorrectiveAction(null, null, now(), "", author(), answer._id, answer.id)
    }

    fun removeNote(index: Int) {
        val note = notes.value.getOrNull(index) ?: return
        note.isDeleted = true
        // A note that was never stored is only flagged; it is still shown as deleted data until
        // the list drops it.
        storeRemoved(note)
        // A new list instance, so observers see the change.
        notes.value = notes.value.toList()
    }

    fun removeCorrectiveAction(index: Int) {
        val action = correctiveActions.value.getOrNull(index) ?: return
        action.isDeleted = true
        storeRemoved(action)
        correctiveActions.value = correctiveActions.value.toList()
    }

    fun addImage(image: Image) {
        // Copies into a new list, so observers of images see a new value.
        images.value = (images.value + image).toMutableList()
    }

    fun removeImage(image: Image) {
        image.isDeleted = true
        storeRemoved(image)
        // Filters by identity, so only this instance is removed even if another image is equal to
        // it.
        images.value = images.value.filter { it !== image }.toMutableList()
        root.onImagesChanged(this)
    }

    fun assignees(): List<GeneralAssigned> {
        // An internal assignee without a name is shown as "User " followed by the user id.
        val internal = answer.internalAssignes.map { GeneralAssigned(it.user, it.name ?: "User ${it.user}", true) }
        // A fetched link names the contact by its server id only.
        val links = answer.externalAssignes
        // Skips the query when there are no external links. Otherwise it matches contacts by local
        // ids or server ids, because a fetched link has only the server id.
        val external = if (links.isEmpty()) listOf() else
            root.db.getListBlocking(ExternalUser::class.java, ExternalUserTable.idsOrExternalIdsQuery(links.mapNotNull { it.localUserId }, links.mapNotNull { it.userId }))
                    .map { GeneralAssigned(it._id, "${it.firstName} ${it.lastName}", false) }
        return internal + external
    }

    fun removeAssignee(assignee: GeneralAssigned) {
        // A fetched external link knows only the contact's server id.
        val contactId = if (assignee.internal) null else root.db.getBlocking(ExternalUser::class.java, ExternalUserTable.idQuery(assignee.id!!))?.id
        // An external link matches either by local contact id, or, when it has none, by the
        // contact's server id.
        val link: DirtyStateDbModel? = if (assignee.internal) answer.internalAssignes.firstOrNull { it.user == assignee.id }
        else answer.externalAssignes.firstOrNull { it.localUserId == assignee.id || it.localUserId == null && it.userId == contactId }
        // Only these two link types are flagged; a null link is left alone.
        when (link) {
            is InAssignee2Answer -> link.isDeleted = true
            is ExAssignee2Answer -> link.isDeleted = true
        }
        // A link that was never stored is only flagged in memory.
        link?.let { storeRemoved(it) }
        // Refreshes the assignee lists from the database after the removal.
        reloadAnswer()
    }

    /**
     * Reads the answer and its assignees again, after another screen changed them; the
     * corrective actions are re-emitted because their section also shows the assignees.
     */
    fun reloadAnswer() {
        // An answer that was never stored has nothing to reload.
        val id = answer._id ?: return
        // Only the assignee lists are taken from the reloaded row below, so edits not yet saved to
        // this answer are kept.
        takeFields()
        val reloaded = root.db.getBlocking(Answer::class.java, AnswerTable.idQuery(id)) ?: return
        // Runs over the reloaded answer before its assignee lists are read.
        LinkAssigneeToAnswersUseCase(root.db, listOf(reloaded)).run()
        answer.internalAssignes = reloaded.internalAssignes
        answer.externalAssignes = reloaded.externalAssignes
        correctiveActions.value = correctiveActions.value
    }

    fun updatePartyObservedSet(value: String) {
        // Ignores a value that is already in the list, so each name appears once.
        if (value !in partyArray.value) partyArray.value = partyArray.value + value
    }

    /**
     * False until saveAllowQuestionCopy runs; nothing here sets it back to false.
     */
    val allowQuestionCopy: Boolean get() = root.sharedPrefs.getBoolean(KEY_ALLOW_COPY, false)

    fun saveAllowQuestionCopy() {
        root.sharedPrefs.edit().putBoolean(KEY_ALLOW_COPY, true).apply()
    }

    /**
     * The copy itself is done by the observation.
     */
    fun copyQuestion() = root.copyQuestion(this)

    /**
     * -1 when the server has the answer as it is now, so its details can be mailed.
     */
    val currentAnswerStatusBeforeEmailing: Int get() = if (answer.id != null && answer.dirtyAt == null) -1 else 0

    fun sendAnswerEmail(rootViewModel: ObservationViewModel) {
        // Saves first, so that the answer, notes and actions in the mail are the stored ones.
        save()
        val config = rootViewModel.config
        val text = listOfNotNull(
                questionAnswer.question.name,
                "${config.observationsSingle}: ${rootViewModel.title}",
                "Answer: ${answerText()}",
                if (isIssue()) "Severity: " + listOf(Config.SEVERITY_LOW, Config.SEVERITY_MEDIUM, Config.SEVERITY_HIGH)[severity.value - 1] else null,
                partyObserved.value.toString().takeIf { it.isNotBlank() }?.let { "${config.partyObservedDisplay}: $it" },
                reference.value.toString().takeIf { it.isNotBlank() }?.let { "Reference: $it" })
                .plus(notes.value.filter { !it.isDeleted }.map { "${config.noteDisplay}: ${it.text}" })
                .plus(correctiveActions.value.filter { !it.isDeleted }.map { "${config.correctiveActionDisplay}: ${it.text}" })
                .joinToString("\n")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "${config.observationsSingle}: ${questionAnswer.question.name}")
                .putExtra(Intent.EXTRA_TEXT, text)
        rootViewModel.intents.onNext(IntentMessage(intent, "Email", "No email app is installed."))
    }

    /**
     * Stores the answer when it differs from what was last stored (an untouched NA answer is
     * never stored), and every note and action with unposted text. Returns whether anything was
     * written since the last save.
     */
    fun save(): Boolean {
        takeFields()
        // Only these four fields are compared. A change that touches only notes or actions does
        // not store the answer.
        val changed = answer.answer != stored.answer || answer.severity != stored.severity
                || answer.partyObserved != stored.partyObserved || answer.reference != stored.reference
        // && binds tighter than ||, so an answer that was never stored and is not NA is stored
        // even when it equals the snapshot, for example a card built already answered YES.
        if (changed || answer._id == null && answer.answer != AnswerValue.NA) store()
        (notes.value + correctiveActions.value)
                .filter { it.dirtyAt != null && (it._id != null || text(it).isNotBlank()) }
                .forEach {
                    root.dbMetadata.putKeepingServerId(it)
                    // Stored; dirtyAt here now means "changed since stored".
                    it.dirtyAt = null
                    touched = true
                }
        // Returns touched and clears it, so a second save with no further edits returns false.
        return touched.also { touched = false }
    }

    /**
     * A new child (note, action, photo) needs the answer's local id and is posted with it, so
     * the answer is stored and marked for posting first, even when still NA.
     */
    fun storeForChild() {
        takeFields()
        store()
    }

    private fun store() {
        // The stamp marks the answer for posting.
        answer.dirtyAt = now()
        // The placeholder's observation id 0 becomes the observation's server id (null until posted).
        if (answer.externalObservationId == 0L) answer.externalObservationId = root.observation.id
        touched = true
        root.dbMetadata.putKeepingServerId(answer)
        // A new snapshot, so the next save only compares against what was just written.
        stored = answer.copy()
    }

    private fun storeRemoved(item: DirtyStateDbModel) {
        // An item that was never stored has no row, so there is nothing to post.
        if (item._id == null) return
        item.dirtyAt = now()
        root.dbMetadata.putKeepingServerId(item)
        touched = true
    }

    /**
     * Anything that is neither a Note nor a CorrectiveAction gives "", so a new item of another
     * type is never written by save().
     */
    private fun text(item: DirtyStateDbModel) = (item as? Note)?.text ?: (item as? CorrectiveAction)?.text ?: ""

    /**
     * Copies the edited values into the answer; severity only counts for an issue.
     */
    private fun takeFields() {
        // A non-issue answer keeps its earlier severity rather than the value on screen.
        if (isIssue()) answer.severity = severity.value
        // Blank text is stored as null; for example, "  " becomes null.
        answer.partyObserved = partyObserved.value.toString().ifBlank { null }
        answer.reference = reference.value.toString().ifBlank { null }
    }

    /**
     * Covers every AnswerValue, so the when needs no else branch.
     */
    private fun answerText() = when (answer.answer) {
        AnswerValue.NA -> Config.ANSWER_NA
        AnswerValue.YES -> Config.ANSWER_YES
        AnswerValue.FOLLOW_UP_REQUIRED -> Config.ANSWER_FOLLOW_UP_REQUIRED
        AnswerValue.ISSUE_RESOLVED -> Config.ANSWER_ISSUE_RESOLVED
        AnswerValue.PENDING_REVIEW -> Config.ANSWER_PENDING_REVIEW
        AnswerValue.PENDING_APPROVE -> Config.ANSWER_PENDING_APPROVE
    }

    /**
     * Notes and actions are authored by the question's user, not by the account's user.
     */
    private fun author() = questionAnswer.user.run { Author(id, username, firstName, lastName, companyName) }

    private fun now() = System.currentTimeMillis()

    companion object {
        // Shared-preferences key for the copy permission.
        const val KEY_ALLOW_COPY = "QuestionCardViewModel.allowQuestionCopy"

        // The initial card state for each stored answer value.
        fun stateOf(value: AnswerValue) = when (value) {
            AnswerValue.NA -> ExpandedState.COLLAPSED
            AnswerValue.YES -> ExpandedState.YES
            AnswerValue.FOLLOW_UP_REQUIRED -> ExpandedState.ISSUE
            AnswerValue.ISSUE_RESOLVED -> ExpandedState.RESOLVED
            AnswerValue.PENDING_REVIEW -> ExpandedState.PENDING_REVIEW
            AnswerValue.PENDING_APPROVE -> ExpandedState.PENDING_APPROVE
        }

        // COLLAPSED and ANSWER both map to NA, so after a round trip ANSWER comes back as
        // COLLAPSED.
        fun valueOf(state: ExpandedState) = when (state) {
            ExpandedState.YES -> AnswerValue.YES
            ExpandedState.ISSUE -> AnswerValue.FOLLOW_UP_REQUIRED
            ExpandedState.RESOLVED -> AnswerValue.ISSUE_RESOLVED
            ExpandedState.PENDING_REVIEW -> AnswerValue.PENDING_REVIEW
            ExpandedState.PENDING_APPROVE -> AnswerValue.PENDING_APPROVE
            else -> AnswerValue.NA
        }
    }
}
