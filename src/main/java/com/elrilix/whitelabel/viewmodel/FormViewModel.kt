package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.uniqueClientKey
import com.elrilix.whitelabel.viewmodel.form.FormFieldData
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel.ViewType
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.google.android.gms.maps.model.LatLng
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.util.Locale
import javax.inject.Inject

/**
 * One report being filled in on its form. Rows are the form's fields in order plus a buttons row;
 * fields under a collapsed header are left out of the visible rows. Row numbers given by the
 * screen are positions in the visible rows.
 */
class FormViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var shareManager: ShareManager
    @Inject lateinit var locationService: LocationService
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var syncHelper: SyncHelper

    var report: Report
    val form: Form
    val allFieldViewModels: Variable<List<FormFieldViewModel>>
    val fieldViewModels = Variable<List<FormFieldViewModel>>(listOf())

    val rowCount: Int
        get() = fieldViewModels.value.size

    override val title: String
        get() = form.name

    /**
     * Injection must come first, because the database reads below use db. The bundle must hold
     * KEY_REPORT_ID, and both the report and its form must exist, or the !! throws.
     */
    init {
        DaggerService.appComponent.inject(this)
        report = db.getBlocking(Report::class.java, ReportTable.idQuery(bundle.long(KEY_REPORT_ID)!!))!!
        form = db.getBlocking(Form::class.java, FormTable.externalIdQuery(report.externalFormId))!!
        val reportFields = db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id))
        // Each header gets the next number from 1, and each field takes the number of the header
        // above it. For header, field, header, field the numbers are 1, 1, 2, 2. Fields before the
        // first header keep 0.
        var headerId = 0
        val rows = form.fields.sortedBy { it.order }.map { field ->
            val row = if (field.type == FormFieldType.HEADER) {
                HeaderFormFieldViewModel(this, FormFieldData(field, ++headerId))
            } else {
                FormFieldViewModel(this, FormFieldData(field, headerId), ViewType.of(field.type))
            }
            // Only the first stored field with this externalFieldId is loaded, so any later
            // duplicate is ignored.
            reportFields.firstOrNull { it.externalFieldId == field.id }?.let { load(row, it) }
            row
        }
        // The buttons row has no field and header number 0, so updateVisibleFields always keeps
        // it, and it stays last.
        allFieldViewModels = Variable(rows + FormFieldViewModel(this, FormFieldData(null, 0), ViewType.COMPLETE_BUTTONS))
        updateVisibleFields()
    }

    private fun load(row: FormFieldViewModel, reportField: ReportField) {
        val id = reportField._id!!
        row.reportField = reportField
        row.text = reportField.text
        row.date = reportField.date
        row.time = reportField.time
        row.chosenAnswer = reportField.chosenAnswer
        // Unchecked options are stored marked deleted, so they are dropped here to show only the
        // checked ones.
        row.multiAnswers = db.getListBlocking(ReportField2MultiAnswer::class.java,
                ReportField2MultiAnswerTable.reportFieldQuery(id, reportField.id)).filter { !it.isDeleted }
        row.photos = db.getListBlocking(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.REPORT_FIELD, listOf(id)))
        row.signatures = db.getListBlocking(Signature::class.java, SignatureTable.ownersQueryIgnoreDeleted(SignatureOwnerType.REPORT_FIELD, listOf(id)))
        row.sketches = db.getListBlocking(Sketch::class.java, SketchTable.ownersQueryIgnoreDeleted(SketchOwnerType.REPORT_FIELD, listOf(id)))
    }

    /**
     * Fields under a collapsed header are hidden; headers, the fields before the first header and
     * the buttons row always show.
     */
    fun updateVisibleFields() {
        val expanded = allFieldViewModels.value.filterIsInstance<HeaderFormFieldViewModel>()
                .filter { it.expanded }.map { it.data.headerId }.toSet()
        fieldViewModels.value = allFieldViewModels.value.filter {
            it.isHeader() || it.data.headerId == 0 || it.data.headerId in expanded
        }
    }

    /**
     * This sets the list to itself. Rows whose contents changed in place are published again while
     * the list stays the same.
     */
    private fun refresh() {
        fieldViewModels.value = fieldViewModels.value
    }

    /**
     * A row number past the visible rows is ignored here, while fieldAt throws for it.
     */
    fun persistValue(row: Int) {
        fieldViewModels.value.getOrNull(row)?.let { persist(it) }
    }

    /**
     * Writes the row's value to its ReportField, creating the field once there is something to
     * store; an unchanged value is not written again. Returns the stored field, if any.
     */
    fun persist(row: FormFieldViewModel, forceDirty: Boolean = false): ReportField? {
        val current = row.reportField
        // Rows that are not inputs are never written. A field with no stored row and no value gets
        // no row unless forceDirty asks for one.
        if (!row.isInput || (current == null && !row.hasValue() && !forceDirty)) return current
        val updated = current?.copy(text = row.text, date = row.date, time = row.time, chosenAnswer = row.chosenAnswer)
                ?: ReportField(null, null, null, report._id, null, report.id, row.data.field!!.id!!,
                        text = row.text, date = row.date, time = row.time, options = null, chosenAnswer = row.chosenAnswer)
        // ReportField is compared by value, since it has copy(). When nothing changed, no write
        // happens and dirtyAt stays as it was.
        if (updated == current && !forceDirty) return current
        updated.dirtyAt = System.currentTimeMillis()
        dbMetadata.putKeepingServerId(updated)
        row.reportField = updated
        return updated
    }

    private fun fieldAt(row: Int) = fieldViewModels.value[row]

    private fun addImage(filename: String, ownerId: Long, ownerType: ImageOwnerType) =
            ImageAddUseCase(dbMetadata, syncManager.accountManager, locationService.currentLocation.value,
                    filename, ownerId, ownerType, true).run()

    /**
     * The field is forced into storage first, because its stored _id is the photo's owner. The
     * same holds for signatures, sketches and multi answers below.
     */
    fun onImageAdded(filename: String, row: Int) {
        val field = fieldAt(row)
        val reportField = persist(field, true)!!
        field.photos = field.photos + addImage(filename, reportField._id!!, ImageOwnerType.REPORT_FIELD)
        refresh()
    }

    /**
     * Like ReportCopyUseCase: the signature is stored to get its _id, its image is stored under
     * that id, and the signature is stored again with the image.
     */
    fun onSignatureAdded(filename: String, name: String, row: Int) {
        val field = fieldAt(row)
        val reportField = persist(field, true)!!
        val signature = Signature(null, null, System.currentTimeMillis(), name, reportField._id, SignatureOwnerType.REPORT_FIELD, null)
        dbMetadata.putBlocking(signature)
        signature.image = addImage(filename, signature._id!!, ImageOwnerType.SIGNATURE)
        dbMetadata.putBlocking(signature)
        field.signatures = field.signatures + signature
        refresh()
    }

    fun onSketchAdded(filename: String, name: String, row: Int) {
        val field = fieldAt(row)
        val reportField = persist(field, true)!!
        val sketch = Sketch(null, null, System.currentTimeMillis(), name, reportField._id, SketchOwnerType.REPORT_FIELD, null)
        dbMetadata.putBlocking(sketch)
        sketch.image = addImage(filename, sketch._id!!, ImageOwnerType.SKETCH)
        dbMetadata.putBlocking(sketch)
        field.sketches = field.sketches + sketch
        refresh()
    }

    /**
     * Marks the row's index-th photo, signature or sketch deleted, so sync removes it on the server.
     */
    fun removeMedia(field: FormFieldViewModel, index: Int) {
        val now = System.currentTimeMillis()
        when (field.viewType) {
            ViewType.SIGNATURES -> field.signatures[index].let {
                it.isDeleted = true
                it.dirtyAt = now
                dbMetadata.putKeepingServerId(it)
                field.signatures = field.signatures - it
            }
            ViewType.SKETCHES -> field.sketches[index].let {
                it.isDeleted = true
                it.dirtyAt = now
                dbMetadata.putKeepingServerId(it)
                field.sketches = field.sketches - it
            }
            else -> field.photos[index].let {
                it.isDeleted = true
                it.dirtyAt = now
                dbMetadata.putKeepingServerId(it)
                field.photos = field.photos - it
            }
        }
        // Forcing a write marks the report field changed, so the removal reaches the next sync.
        persist(field, true)
        refresh()
    }

    /**
     * Checks or unchecks one option of a multiple-options row; an unchecked link is kept, marked
     * deleted, so sync removes it on the server.
     */
    fun setMultiAnswer(field: FormFieldViewModel, optionId: Long, checked: Boolean) {
        val reportField = persist(field, true)!!
        val existing = field.multiAnswers.firstOrNull { it.multiAnswerId == optionId }
        if (checked && existing == null) {
            val link = ReportField2MultiAnswer(null, null, System.currentTimeMillis(), false, optionId, reportField._id, reportField.id)
            dbMetadata.putBlocking(link)
            field.multiAnswers = field.multiAnswers + link
        } else if (!checked && existing != null) {
            existing.isDeleted = true
            existing.dirtyAt = System.currentTimeMillis()
            dbMetadata.putKeepingServerId(existing)
            field.multiAnswers = field.multiAnswers - existing
        }
    }

    /**
     * An address row keeps the address, or the coordinates when there is none.
     */
    fun currentLocationValueSet(location: LatLng?, address: String?, filepath: String?, row: Int) {
        // Coordinates are written with Locale.US so the decimal point is always a dot. For
        // example, 52.1234567 and 4.5 give "52.12346, 4.50000". With neither an address nor a
        // location the text becomes null.
        val field = fieldAt(row)
        field.text = address ?: location?.let { String.format(Locale.US, "%.5f, %.5f", it.latitude, it.longitude) }
        persist(field)
        refresh()
    }

    /**
     * persist is not forced, so clearing a field that was never stored writes nothing.
     */
    fun currentLocationRemoved(row: Int) {
        val field = fieldAt(row)
        field.text = null
        persist(field)
        refresh()
    }

    fun restartLocationService() = locationService.start()

    override fun onActivated() {
        super.onActivated()
        locationService.start()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        locationService.stop()
    }

    /**
     * Index in allFieldViewModels of the first required field without a value, or -1.
     */
    fun findFirstNotValidFieldIndex(): Int = allFieldViewModels.value.indexOfFirst { it.isRequired && !it.hasValue() }

    fun findCountOfFilledFields(): Int = allFieldViewModels.value.count { it.hasValue() }

    /**
     * A report that is kept gets a title: an empty optional report-title field takes the form
     * name and date, the same text the report list shows for a report without a title.
     */
    fun finalEnsureReportTitle(invalidFieldIndex: Int, countOfFilledFields: Int) {
        // With nothing filled in, no title is added, and the report stays empty and therefore
        // temporary.
        if (countOfFilledFields == 0) return
        allFieldViewModels.value.firstOrNull { it.viewType == ViewType.REPORT_TITLE && !it.isRequired && !it.hasValue() }?.let {
            it.text = form.name + " - " + report.createdAt.toSimpleString()
            persist(it)
        }
    }

    /**
     * Saves every row and the report's state: a report with nothing filled in stays temporary (the
     * report list leaves it out); otherwise it is marked changed for sync, and not completed while
     * a required field is empty.
     */
    fun closeScreen() {
        // Every row is written before the counts are taken, although the counts read the rows'
        // in-memory values.
        allFieldViewModels.value.forEach { persist(it) }
        val filled = findCountOfFilledFields() > 0
        report.temporary = !filled
        report.visible = findFirstNotValidFieldIndex() != -1
        if (filled) {
            report.dirtyAt = System.currentTimeMillis()
            report.synchronised = false
            val location = locationService.currentLocation.value
            // Only the first location is kept. A reopened report that already has coordinates
            // keeps them.
            if (report.lat == null && location != null) {
                report.lat = location.latitude
                report.lng = location.longitude
                report.locationRadius = location.accuracy.toDouble()
                report.locationAge = location.age()
            }
        }
        dbMetadata.putKeepingServerId(report)
        // Only a report with content is handed to sync. An empty one is only stored.
        if (filled) syncHelper.updateRootObject(report)
    }

    companion object {
        const val KEY_REPORT_ID = "FormViewModel.reportId"

        /**
         * Starts a new, still temporary report on the form.
         */
        fun create(dbMetadata: DbMetadataHelper, accountManager: AccountManager, formId: Long, externalProjectId: Long): FormViewModel {
            val report = Report(null, null, null, ISO8601Date(), null, formId, externalProjectId,
                    accountManager.user?.id, uniqueClientKey(), true, true)
            // putBlocking must give the report its local _id before the second create, or the !!
            // throws.
            dbMetadata.putBlocking(report)
            return create(report._id!!)
        }

        /**
         * Reopens a stored report by its local id.
         */
        fun create(reportId: Long) = FormViewModel(JvmBundle().put(KEY_REPORT_ID, reportId))
    }
}
