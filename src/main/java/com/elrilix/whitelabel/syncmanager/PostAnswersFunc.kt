/*
 * Posts one answer with the images, notes and corrective actions carried in the incoming triple,
 * then hands the server's reply to the manager's updateAnswer using the reply's id and setId.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import rx.Observable
import rx.functions.Func1

internal class PostAnswersFunc(private val answer: Answer, private val manager : PostDataManager) : Func1<Triple<List<Image>, List<Note>, List<CorrectiveAction>>, Observable<Answer>> {
    override fun call(response: Triple<List<Image>, List<Note>, List<CorrectiveAction>>): Observable<Answer> {
        return manager.service.postAnswer(answer, response.first, response.second, response.third)
                .flatMap({ return@flatMap manager.updateAnswer(answer, Answer::class.java, it.id, it.setId) })
                .doOnTerminate {
                    // doOnTerminate runs on both completion and error, so the answer is always
                    // cleared from the posting tracker once the request chain finishes.
                    manager.postingTracker.removePosting(answer, AnswerTable)
                }

    }
}
