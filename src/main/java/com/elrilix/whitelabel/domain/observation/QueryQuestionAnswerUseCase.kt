/*
 * Builds the question/answer list shown for one observation, reading everything from the local
 * StorIO database with blocking queries. Answers are loaded first and drive the rest. Their
 * question ids feed the question query, and their local and server ids select the notes and
 * corrective actions. Questions may then be reordered for the category. Each question becomes one
 * entry per stored answer, or a single entry with a new, unsaved NA answer. Notes and corrective
 * actions hidden from the current user are dropped.
 */
package com.elrilix.whitelabel.domain.observation

import android.location.Location

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswersUseCase
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class QueryQuestionAnswerUseCase( val db : StorIOSQLite,
                            val locationService : LocationService,
                            val accountManager : AccountManager,
                            val observation : Observation,
                            val category: Category,
                            val projectId : Long,
                            // if null or empty, all questions of the category
                            private val observationQuestions : List<Long>?) : BaseUseCaseWithResult<List<QuestionAnswer>>() {

    override fun run( ): List<QuestionAnswer> {
        val answers = getListBlocking(this.db, Answer::class.java, AnswerTable.observationQuery(observation._id, observation.id)
        )

        LinkAssigneeToAnswersUseCase(db, answers).run()


        // An explicit non-empty list of question ids takes precedence; otherwise the category's
        // questions for the project are queried.
        val questions: MutableList<Question> = if(observationQuestions!=null && observationQuestions.isNotEmpty()) {
            getListBlocking(this.db, Question::class.java, QuestionTable.questionsQueryByList(this.observationQuestions))
        } else {




            // The question ids of the loaded answers are passed into this query too. category.id
            // must be non-null, or this line throws.
            var query = QuestionTable.questionsQuery( category.id!!, projectId, answers.map { it->it.externalQuestionId })


            getListBlocking(db, Question::class.java, query)


        }

        // Every loaded answer must have a local _id, but only synced answers have a server id.
        // Passing both lists fetches notes and actions linked by either kind of id.
        val localAnswerIds  = answers.map { it._id!! }
        val serverAnswerIds = answers.filter { it.id != null }.map{ it.id!! }
        val notes = getListBlocking(db, Note::class.java , NoteTable.answerQuery(localAnswerIds, serverAnswerIds ))

        val correctiveActions = getListBlocking(this.db, CorrectiveAction::class.java,
                CorrectiveActionTable.answerQuery(localAnswerIds,serverAnswerIds ))

        val observationCategoryId = observation.category.id

        val orderedQuestions = ArrayList<Question>(questions)

        // Custom order applies only when the first question lists the observation's category in
        // its customCategoryIds; the other questions are not checked.
        if(questions.isNotEmpty() && observationCategoryId!=null && questions[0].customCategoryIds!=null && questions[0].customCategoryIds!!.contains(observationCategoryId)) {
            // custom order
            orderedQuestions.sortWith(QuestionComparatorUseCase(observationCategoryId))
        }

        var questionAnswers = arrayListOf<QuestionAnswer>()

            for( question in orderedQuestions) {
                val userId = accountManager.user?.id

                val answersOfQuestion = answers
                        .filter{ it-> it.externalQuestionId==question.id }

                if (answersOfQuestion.isNotEmpty()) {
                    // A note or corrective action belongs to this answer if it points at the
                    // answer's local _id or its server id; null links never match.
                    answersOfQuestion.forEach { answer ->

                        val answerNotes = notes.filter { note ->
                            (note.answerId != null && note.answerId == answer._id) || (note.externalAnswerId != null && note.externalAnswerId == answer.id)
                        }

                        // own items, or items visible to everyone
                        val filteredNotes = answerNotes.filter { it.author?.id==userId || it.isVisible != false }

                        val answerCorrectiveActions = correctiveActions.filter { correctiveAction ->
                            (correctiveAction.answerId != null && correctiveAction.answerId == answer._id) || (correctiveAction.externalAnswerId != null && correctiveAction.externalAnswerId == answer.id)
                        }

                        // A null isVisible counts as visible. Another author's item with null is
                        // kept and one with false is dropped, while the user's own item is kept
                        // even when false.
                        val filteredCorrectiveActions =  answerCorrectiveActions.filter { it.author?.id==userId || it.isVisible != false }

                        // Each stored answer yields its own entry, so a question with two answers
                        // appears twice; user!! throws when nobody is signed in.
                        questionAnswers.add(QuestionAnswer(accountManager.user!!, question, answer, filteredNotes, filteredCorrectiveActions))
                    }
                } else {
                    // make an empty record
                    val answer: Answer = generateEmptyAnswer(observation._id!!, question.id!!, locationService, accountManager)

                    // The placeholder is not written to the database here and starts with no notes
                    // or actions; observation._id and question.id must be non-null.
                    questionAnswers.add(QuestionAnswer(accountManager.user!!, question, answer, listOf(), listOf()))

                }
            }


        return questionAnswers
    }

    companion object {
        /**
         * Stamps the NA answer with the current user id, the current time and a new client key.
         * Location fields come from the latest known location and are all null when none is
         * available. The measurement starts at 1 and the server observation id at 0.
         */
        fun generateEmptyAnswer(localObservationId: Long, questionId: Long, locationService: LocationService, accountManager: AccountManager): Answer {
            val location: Location? = locationService.currentLocation.value
            return Answer(null,
                        null,
                        accountManager.user?.id,
                        System.currentTimeMillis(),
                        AnswerValue.NA,
                        localObservationId,
                        measurement = 1,
                        externalQuestionId = questionId,
                        externalObservationId = 0,
                        dirty = null,
                        clientKey=uniqueClientKey(),
                        latitude=location?.latitude,
                        longitude=location?.longitude,
                        accuracy=location?.accuracy?.toDouble(),
                        accuracyAge = location?.age()
                )
        }
    }

}
