/*
 * Duplicates a stored report into a new, unsynchronised report, along with its fields and the
 * photos, signatures, sketches, map snapshots and multi-answer links attached to those fields. run
 * builds and saves the report copy, then loads the source fields and passes them to
 * copyReportFields. That method loads each kind of attachment for all fields at once, then walks
 * the fields one by one, filtering each bulk list by owner id and handing the matches to the save
 * helpers. Each copy is saved through dbMetadata before its children are built, because the
 * children read the parent's _id as their owner.
 */
package com.elrilix.whitelabel.domain.report_list

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResultSuspend
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Single-use operation bound to one source report; running it again creates another independent
 * copy.
 */
class ReportCopyUseCase(
    var db: StorIOSQLite,
    val dbMetadata: DbMetadataHelper,
    val report: Report
) : BaseUseCaseWithResultSuspend<Report>() {
    /**
     * Runs on the IO dispatcher because every query and put below is a blocking database call.
     */
    override suspend fun run(): Report = withContext(Dispatchers.IO) {
        // Server and local ids are left null, and the creation date, client key and dirty time are
        // fresh, so the copy is a new record rather than an overwrite of the source.
        val reportCopy = Report(
            null,
            null,
            null,
            ISO8601Date(),
            null,
            report.externalFormId,
            report.externalProjectId,
            report.userId,
            uniqueClientKey(),
            report.temporary,
            report.visible
        ).apply {
            lat = report.lat
            lng = report.lng
            locationAge = report.locationAge
            locationRadius = report.locationRadius
            // The dirty timestamp and synchronised = false mark the copy as local-only, so it
            // needs syncing.
            dirtyAt = System.currentTimeMillis()
            synchronised = false
        }
        // Must come before the field copies, which read reportCopy._id and reportCopy.id as their
        // parent keys.
        dbMetadata.putBlocking(reportCopy)
        val reportFields =
            db.getListBlocking(
                ReportField::class.java,
                ReportFieldTable.reportQuery(report._id, report.id)
            )
        // The returned field list is discarded; callers receive only the report copy.
        copyReportFields(reportCopy, reportFields)

        reportCopy
    }

    /**
     * Returns the saved field copies in the same order as the source fields, each with its
     * attachment lists set.
     */
    private fun copyReportFields(reportCopy: Report, reportFields: List<ReportField>): List<ReportField> {
        // Throws if any source field lacks a local _id, because every attachment lookup below
        // matches on local ids.
        val reportFieldIds = reportFields.map { it._id!! }
        val reportFieldImages =
            db.getListBlocking(
                Image::class.java,
                ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.REPORT_FIELD, reportFieldIds)
            )
        val signatures =
            db.getListBlocking(
                Signature::class.java,
                SignatureTable.ownersQueryIgnoreDeleted(
                    SignatureOwnerType.REPORT_FIELD,
                    reportFieldIds
                )
            )
        // Signature images belong to signatures, not fields, so they are looked up by the source
        // signatures' ids.
        val signatureIds = signatures.map { it._id!! }
        val signatureImages =
            db.getListBlocking(
                Image::class.java,
                ImageTable.ownersQueryIgnoreDeleted(
                    ImageOwnerType.SIGNATURE,
                    signatureIds
                )
            )
        val sketches =
            db.getListBlocking(
                Sketch::class.java,
                SketchTable.ownersQueryIgnoreDeleted(SketchOwnerType.REPORT_FIELD, reportFieldIds)
            )
        // Sketch images use the same two-step lookup as signature images.
        val sketchIds = sketches.map { it._id!! }
        val sketchImages =
            db.getListBlocking(
                Image::class.java,
                ImageTable.ownersQueryIgnoreDeleted(
                    ImageOwnerType.SKETCH,
                    sketchIds
                )
            )
        // Map snapshots are images owned directly by fields, with their own owner type.
        val mapSnapshots =
            db.getListBlocking(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.MAP_SNAPSHOT, reportFieldIds))
        val multiAnswers = db.getListBlocking(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.reportFieldIgnoreDeletedQuery(reportFieldIds))

        val result = mutableListOf<ReportField>()
        reportFields.forEach { reportField ->
            val reportFieldCopy = saveReportFieldCopy(reportCopy, reportField)

            // Each bulk list is scanned once per field, so the work grows with fields times
            // attachments.
            val currentImages = reportFieldImages.filter { it.ownerId == reportField._id }
            val currentSignatures = signatures.filter { it.ownerId == reportField._id }
            val currentSketches = sketches.filter { it.ownerId == reportField._id }
            val currentMapSnapshot = mapSnapshots.filter { it.ownerId == reportField._id }
            val currentMultiAnswers = multiAnswers.filter { it.localReportFieldId == reportField._id }

            val reportFieldImagesCopy =
                saveImagesCopy(currentImages, reportFieldCopy)
            val signatureCopies =
                saveSignaturesCopy(
                    currentSignatures,
                    signatureImages,
                    reportFieldCopy
                )
            val sketchCopies = saveSketchesCopy(currentSketches, sketchImages, reportFieldCopy)
            // Every non-deleted snapshot of the field is copied and saved, but only the first copy
            // is attached to the field.
            val mapSnapshot = saveImagesCopy(currentMapSnapshot, reportFieldCopy).firstOrNull()
            val multiAnswersCopy = saveMultiAnswersCopy(currentMultiAnswers, reportFieldCopy)

            reportFieldCopy.photos = reportFieldImagesCopy
            reportFieldCopy.signatures = signatureCopies
            reportFieldCopy.sketches = sketchCopies
            reportFieldCopy.mapSnapshot = mapSnapshot
            reportFieldCopy.multiAnswers = multiAnswersCopy

            // Second save of the field copy, now carrying its attachment lists; the first save in
            // saveReportFieldCopy supplied the _id that the attachments point to.
            dbMetadata.putBlocking(reportFieldCopy)
            result.add(reportFieldCopy)
        }

        return result
    }

    /**
     * Builds the field copy under the new report, keeps the answer values (text, date, time,
     * options, chosen answer), and saves it once so it has an _id before any children are created.
     */
    private fun saveReportFieldCopy(reportCopy: Report, reportField: ReportField): ReportField {
        val reportFieldCopy = ReportField(
            null,
            null,
            System.currentTimeMillis(),
            reportCopy._id,
            null,
            reportCopy.id,
            reportField.externalFieldId,
            reportField.setId,
            reportField.text,
            reportField.date,
            reportField.time,
            reportField.options,
            chosenAnswer = reportField.chosenAnswer
        )
        reportFieldCopy.dirtyAt = System.currentTimeMillis()

        dbMetadata.putBlocking(reportFieldCopy)

        return reportFieldCopy
    }

    /**
     * A null list gives an empty list, and deleted images are skipped. Each copy points at the new
     * field and keeps the source's url and location. An image with a null filename gets "copy:"
     * followed by the source id, so the copy is still named.
     */
    private fun saveImagesCopy(
        images: List<Image>?,
        reportFieldCopy: ReportField
    ): List<Image> {
        return images?.filter { it.isDeleted != true }?.mapNotNull { image ->
            val imageCopy = Image(
                null,
                null,
                System.currentTimeMillis(),
                image.isVisible,
                image.user,
                image.externalContact,
                reportFieldCopy._id,
                image.ownerType,
                image.url,
                image.lat,
                image.lng,
                image.locationRadius,
                image.locationAge,
                null,
                filename = image.filename ?: "copy:${image.id}"
            )
            dbMetadata.putBlocking(imageCopy)
            imageCopy
        } ?: emptyList()
    }

    /**
     * Returns null when the signature had no image; otherwise saves a copy owned by the new
     * signature's _id.
     */
    private fun saveSignatureImageCopy(image: Image?, signature: Signature): Image? {
        return image?.let {
            val signatureImageCopy = Image(
                null,
                null,
                System.currentTimeMillis(),
                it.isVisible,
                it.user,
                it.externalContact,
                signature._id,
                it.ownerType,
                it.url,
                it.lat,
                it.lng,
                it.locationRadius,
                it.locationAge,
                null,
                filename = it.filename ?: "copy:${it.id}"
            )
            dbMetadata.putBlocking(signatureImageCopy)
            signatureImageCopy
        }
    }

    /**
     * Copies each non-deleted signature under the new field and gives each one a copy of its
     * image.
     */
    private fun saveSignaturesCopy(
        signatures: List<Signature>?,
        signatureImages: List<Image>,
        reportFieldCopy: ReportField
    ): List<Signature> {
        return signatures?.filter { it.isDeleted != true }?.mapNotNull { signature ->
            val signatureImage = signatureImages.find { it.ownerId == signature._id }
            val signatureCopy = Signature(
                null,
                null,
                System.currentTimeMillis(),
                signature.name,
                reportFieldCopy._id,
                signature.ownerType,
                null
            ).apply {
                // First save, so the image copy can use this signature's _id as its owner.
                dbMetadata.putBlocking(this)
                val signatureImageCopy = saveSignatureImageCopy(signatureImage, this)
                // The external image id is cleared, so the copy refers only to the local image
                // copy; the second save stores that link.
                this.externalImageId = null
                this.image = signatureImageCopy
                dbMetadata.putBlocking(this)
            }
            signatureCopy
        } ?: emptyList()
    }

    /**
     * Same as the signature image copy, except the owner is the new sketch.
     */
    private fun saveSketchImageCopy(image: Image?, sketch: Sketch): Image? {
        return image?.let {
            val sketchImageCopy = Image(
                null,
                null,
                System.currentTimeMillis(),
                it.isVisible,
                it.user,
                it.externalContact,
                sketch._id,
                it.ownerType,
                it.url,
                it.lat,
                it.lng,
                it.locationRadius,
                it.locationAge,
                null,
                filename = it.filename ?: "copy:${it.id}"
            )
            dbMetadata.putBlocking(sketchImageCopy)
            sketchImageCopy
        }
    }

    /**
     * Mirrors saveSignaturesCopy for sketches: save the sketch, copy its first image, clear the
     * external image id, then save again.
     */
    private fun saveSketchesCopy(
        sketches: List<Sketch>?,
        sketchImages: List<Image>,
        reportFieldCopy: ReportField
    ): List<Sketch> {
        return sketches?.filter { it.isDeleted != true }?.mapNotNull { sketch ->
            val sketchImage = sketchImages.find { it.ownerId == sketch._id }
            val sketchCopy = Sketch(
                null,
                null,
                System.currentTimeMillis(),
                sketch.name,
                reportFieldCopy._id,
                sketch.ownerType,
                null
            ).apply {
                dbMetadata.putBlocking(this)
                val sketchImageCopy = saveSketchImageCopy(sketchImage, this)
                this.externalImageId = null
                this.image = sketchImageCopy
                dbMetadata.putBlocking(this)
            }
            sketchCopy
        } ?: emptyList()
    }

    /**
     * Re-links each non-deleted multi-answer choice to the new field; isDeleted is copied, so it
     * is always false here.
     */
    private fun saveMultiAnswersCopy(multiAnswers: List<ReportField2MultiAnswer>, reportField: ReportField): List<ReportField2MultiAnswer> {
        return multiAnswers.filter { !it.isDeleted }.map {
            ReportField2MultiAnswer(
                null,
                null,
                System.currentTimeMillis(),
                it.isDeleted,
                it.multiAnswerId,
                reportField._id,
                null
            ).apply {
                // Each link row is saved as soon as it is built, before the field's second save.
                dbMetadata.putBlocking(this)
            }
        }
    }
}
