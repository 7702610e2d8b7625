/*
 * Posts a report field once its children are done, using the five child lists in the incoming
 * Quinternion. The parent is sent only if the manager finds no dirty child ids for it. Otherwise
 * the field leaves the posting tracker and the response passes through unchanged, so the chain
 * still emits.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Quinternion
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import rx.Observable
import rx.functions.Func1

internal class PostReportFieldsFunc(private val field: ReportField, private val manager : PostDataManager) : Func1<Quinternion<List<Image>, List<Signature>, List<Sketch>, List<Image>,List<ReportField2MultiAnswer>>, Observable<*>> {
    override fun call(response: Quinternion<List<Image>, List<Signature>, List<Sketch>, List<Image>,List<ReportField2MultiAnswer>>): Observable<*> {
        //make sure all the children are successfully posted before we post the parent, if not just remove from cache

        val ret : Observable<*>


        // An empty result means every child has been posted; any dirty child holds back the
        // parent.
        if (manager.reportFieldDirtyChildIds(field).isEmpty()) {
            ret = manager.service.postReportField(field, response.first, response.second, response.third, response.fourth, response.fifth)
                    .flatMap { manager.updateReportFields(field, it) }
                    .doOnTerminate {
                        manager.postingTracker.removePosting(field, ReportFieldTable )
                    }

        } else  {

            // No request is made on this path, so the tracker entry is cleared here rather than in
            // a terminate hook.
            manager.postingTracker.removePosting(field, ReportFieldTable  )
            ret  = Observable.just(response)
        }
        return ret
    }
}
