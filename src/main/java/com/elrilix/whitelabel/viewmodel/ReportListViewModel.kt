package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.domain.report_list.ReportCopyUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import kotlinx.coroutines.runBlocking
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * The project's reports, newest first, each titled by its report-title field. Reports still
 * temporary (opened but never filled in) and reports of unknown forms are left out.
 */
class ReportListViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager

    override val title = "Reports"

    /**
     * Required. create always puts it, and a bundle without it throws here.
     */
    val externalProjectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
    val reports = Variable<List<ReportFormPair>>(listOf())

    init {
        DaggerService.appComponent.inject(this)
        // Each emission rebuilds the whole list, with blocking reads of the form and title field
        // for every report.
        db.getListAsObservable(Report::class.java, ReportTable.projectQuery(externalProjectId))
                .takeUntil(instanceDestroyedSubject)
                .map { list -> list.filter { !it.temporary }.mapNotNull { pair(it) } }
                .subscribe { reports.value = it }
    }

    private fun pair(report: Report): ReportFormPair? {
        // A report whose form is not stored is left out of this emission.
        val form = db.getBlocking(Form::class.java, FormTable.externalIdQuery(report.externalFormId)) ?: return null
        // Synchronized means no local change is waiting to be posted.
        return ReportFormPair(report, form, synchronized = report.dirtyAt == null).apply {
            // If the form names no title field, or the report has no value for it, the title is
            // set to null.
            val titleField = formReportTitleId?.let { id ->
                db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id))
                        .firstOrNull { it.externalFieldId == id }
            }
            setTitle(titleField?.text)
        }
    }

    /**
     * Copies the report with its values and attachments (ReportCopyUseCase) off the main thread.
     * The copy is stored once more at the end: the list reloads on report changes, and the
     * copy's first store came before its fields, so the title is read again.
     */
    fun copy(pair: ReportFormPair): Observable<Report> =
            Observable.fromCallable { runBlocking { ReportCopyUseCase(db, dbMetadata, pair.report).run() }.also { dbMetadata.putBlocking(it) } }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    override fun onActivated() {
        super.onActivated()
        // Fetches on every activation. Results reach reports through the query above, not through
        // this call.
        syncManager.fetchFormsAndReports()
    }

    companion object {
        const val KEY_EXTERNAL_PROJECT_ID = "ReportListViewModel.externalProjectId"

        fun create(externalProjectId: Long) = ReportListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}
