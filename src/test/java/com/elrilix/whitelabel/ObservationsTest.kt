/*
 * Tests observation cards on the seeded project: answering questions, the controls each answer
 * state shows, a seeded issue with its items and assignees, and question order. UI tests open a
 * category and tap a question to expand its card. `has` and `lacks` assert that each id or text is
 * present or absent, naming it and printing the screen on failure. Two tests skip the UI and build
 * view models or run a use case against the database.
 */
package com.elrilix.whitelabel

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswersUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ObservationsTest : AppTest() {
    private val guardrails = "Guardrails in place on open edges?"
    private val walkways = "Walkways clear of debris?"

    /**
     * Signs in and opens the seeded project's OBSERVATIONS row, answering with that screen.
     */
    private fun project(): String {
        signIn()
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        return run("tap Harbor Bridge Retrofit", "tap OBSERVATIONS")
    }

    /**
     * Starts a new observation in the Fall Protection category.
     */
    private fun openNew() = run("tap btnCreate", "tap Fall Protection")

    /** The seeded observation's card: an issue pending approval, by Mary Jones. */
    private fun openSeeded(): String {
        project()
        return run("tap btnEdit", "tap Housekeeping", "tap $walkways")
    }

    private fun has(screen: String, vararg ids: String) = ids.forEach { assertTrue("$it:\n$screen", screen.contains(it)) }
    private fun lacks(screen: String, vararg ids: String) = ids.forEach { assertFalse("$it:\n$screen", screen.contains(it)) }

    @Test
    fun answeredQuestionIsThereWhenReopenedFromTheList() {
        project()
        openNew()
        // Answers the question as needing follow-up, fills the reference, then leaves the card
        // with two backs.
        run("tap $guardrails", "tap btnFollowUp", "type etReference GR-12", "back", "back")
        val list = run("tap btnEdit")
        has(list, "Fall Protection", "Housekeeping")
        val card = run("tap Fall Protection", "tap $guardrails")
        // The reopened card keeps both the answer and the typed reference.
        has(card, "btnFollowUp: Follow Up Required", "etReference: \"GR-12\"")
    }

    @Test
    fun eachCardStateShowsItsControls() {
        project()
        // A new card is collapsed, so no answer buttons show yet.
        lacks(openNew(), "btnYes")
        val answer = run("tap $guardrails")
        // Before any answer, only the three answer buttons show, without note or photo controls.
        has(answer, "btnYes", "btnFollowUp", "btnIssueResolved")
        lacks(answer, "btnAddNote", "btnAddPhoto")
        val yes = run("tap btnYes")
        // A Yes answer shows the note, photo, party, reference, email and copy controls, but no
        // severity, assignment or corrective action.
        has(yes, "btnAddNote", "btnAddPhoto", "etPartyObserved", "etReference", "btnSendDetailsByEmail", "btnCopyQuestion")
        lacks(yes, "spnSeverity", "btnAssignInternal", "btnAddCorrectiveAction")
        // Each of the two issue answers adds severity, assignment and corrective-action controls.
        for (button in listOf("btnFollowUp", "btnIssueResolved")) {
            has(run("tap $button"), "spnSeverity", "btnAssignInternal", "btnAssignExternal", "btnAddCorrectiveAction", "btnAddNote")
        }
        // Tapping the question collapses the card.
        lacks(run("tap $guardrails"), "btnYes")
        // Expanding again restores the answered state, not ANSWER.
        has(run("tap $guardrails"), "btnAddCorrectiveAction")
    }

    @Test
    fun seededIssueShowsOwnAndPublicItemsAndAsksBeforeReassigning() {
        val card = openSeeded()
        has(card, "Pallets block the east stair", "Clear the stair by Friday", "Check the stair again Monday",
                "btnFollowUp: Pending Approval", "etPartyObserved: \"Baker Steel\"")
        // One of the seeded items is not shown to this user.
        lacks(card, "Ask Tom about the skip")
        // Only the own item can be removed.
        assertEquals(card, 2, card.split("btnRemoveRow").size)
        // Changing an answer that is pending approval first asks to reassign. Cancel keeps the
        // state, and Yes switches it to follow-up required.
        has(run("tap btnFollowUp"), "Do you want to reassign it?")
        has(run("tap Cancel"), "btnFollowUp: Pending Approval")
        has(run("tap btnFollowUp", "tap Yes"), "btnFollowUp: Follow Up Required")
    }

    @Test
    fun customOrderAppliesWhenTheFirstQuestionListsTheCategory() {
        signIn()
        val db = app.main.get().db
        val first = db.getBlocking(Question::class.java, QuestionTable.externalIdQuery(1))!!
        // Stores one more question, with external id 99, directly in the database.
        db.put().`object`(Question(null, 99, "Ladders tied off?", 1, null, listOf(1L), 3)).prepare().executeAsBlocking()
        val project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(1))!!
        val category = db.getBlocking(Category::class.java, CategoryTable.externalIdQuery(1))!!
        // Builds the card list for category 1 through the view models, without the UI, and answers
        // with the card titles in order.
        fun titles() = ObservationViewModel.create(CategoryListViewModel.create(project).startObservation(category)).cards.value.map { it.title }

        // While the first question lists no custom category, the new question comes last.
        assertEquals(listOf(guardrails, "Harnesses inspected and worn?", "Ladders tied off?"), titles())
        db.put().`object`(first.copy(customCategoryIds = listOf(1L))).prepare().executeAsBlocking()
        // Once the first question lists category 1, the custom order applies and the last two
        // titles swap.
        assertEquals(listOf(guardrails, "Ladders tied off?", "Harnesses inspected and worn?"), titles())
    }

    @Test
    fun assigneesLinkedByLocalOrServerIds() {
        val card = openSeeded()
        has(card, "tvAssignee: Mary Jones", "tvAssignee: Tom Baker")
        val internal = run("tap btnAssignInternal")
        has(internal, "John Smith")
        // The internal picker leaves out users already assigned to the answer.
        lacks(internal, "Mary Jones")
        has(run("tap John Smith"), "tvAssignee: John Smith")
        has(run("tap btnRemoveAssignee"), "Remove Assignee?")
        lacks(run("tap OK"), "tvAssignee: Mary Jones")
        // The company's users come from the server; one taken off the answer is offered again.
        has(run("tap btnAssignInternal"), "Mary Jones")
        run("back")
        // The answer changed here, so the external list is reached through the not-synched dialog.
        val external = run("tap btnAssignExternal", "tap Send")
        has(external, "Paula Reyes")
        lacks(external, "Tom Baker")

        val db = app.main.get().db
        val answer = db.getBlocking(Answer::class.java, AnswerTable.externalIdQuery(1))!!
        // Relinks the assignees to this answer object, which the assertions then read.
        LinkAssigneeToAnswersUseCase(db, listOf(answer)).run()
        // Internal assignees are read by `user` and external ones by `userId`. After the changes
        // above, the answer has user 1 internally and user 2 externally.
        assertEquals(listOf(1L), answer.internalAssignes.map { it.user })
        assertEquals(listOf(2L), answer.externalAssignes.map { it.userId })
    }
}
