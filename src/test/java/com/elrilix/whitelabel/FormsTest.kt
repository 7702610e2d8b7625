/*
 * Drives the mobile-forms flow on the seeded project: creating a report from a form, filling it
 * in, the required-field checks, the untitled default and copying. The tests also read the app's
 * database directly. `reports` lists project 1's reports without temporary ones, and `fields`
 * loads a report's field rows. `openForm` signs in and taps through to the named form, so every
 * test starts on a fresh, unsaved report.
 */
package com.elrilix.whitelabel

import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class FormsTest : AppTest() {
    private val db get() = app.main.get().db

    /**
     * Temporary rows are filtered out, so a form that was opened and left empty counts as no
     * report.
     */
    private fun reports() = db.getListBlocking(Report::class.java, ReportTable.projectQuery(1)).filter { !it.temporary }

    /**
     * The query gets both the report's local `_id` and its `id`.
     */
    private fun fields(report: Report) = db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id))

    private fun openForm(name: String): String {
        signIn()
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        run("tap Harbor Bridge Retrofit", "tap MOBILE FORMS", "tap btnCreate")
        waitFor(name)
        return run("tap $name")
    }

    @Test
    fun filledFormIsSavedAndReopensWithItsValues() {
        openForm("Near Miss Report")
        run("type \"Report title\" Ladder slip", "type \"What happened\" Ladder slid on wet floor")
        // Each value is stored as its field is left, before the report is saved.
        val report = db.getListBlocking(Report::class.java, ReportTable.projectQuery(1)).first()
        // Both typed values are already stored, in this order, before any save.
        assertEquals(listOf("Ladder slip", "Ladder slid on wet floor"), fields(report).map { it.text })
        val list = run("tap btnSave")
        assertTrue(list, list.contains("== REPORTS") && list.contains("tvTitle: Ladder slip"))
        val form = run("tap Ladder slip")
        assertTrue(form, form.contains("\"Ladder slid on wet floor\""))
    }

    @Test
    fun requiredFieldsStopSavingAndOpenTheirHeader() {
        openForm("Daily Site Inspection")
        run("tap General", "type \"Inspector\" Ann Lee")
        // The empty report title is in sight.
        var screen = run("tap btnSave")
        assertTrue(screen, screen.contains("All required fields must be filled out before saving."))
        assertFalse(screen.contains("Add Signature"))
        run("tap OK", "type \"Report title\" Morning check")
        // The empty signature is under the collapsed Conditions header, which opens.
        screen = run("tap btnSave")
        assertTrue(screen, screen.contains("All required fields must be filled out before saving.") && screen.contains("Add Signature"))
        assertTrue(screen, screen.contains("== DAILY SITE INSPECTION"))
        // Once complete it is saved as the same one report, though the blocked saves were synced.
        run("tap OK", "tap Add Signature", "draw drawView", "type etPrintedName Ann Lee", "tap btnDone", "tap btnSave")
        val list = waitFor("tvSubtitle")
        // One report row exists, and splitting the list on its title gives 2 parts, so the title
        // is shown exactly once.
        assertEquals(list, 1, reports().size)
        assertEquals(list, 2, list.split("Morning check").size)
    }

    @Test
    fun emptyFormGoesBackAndUntitledReportTakesFormNameAndDate() {
        openForm("Quick Note")
        val forms = run("back")
        assertTrue(forms, forms.contains("== MOBILE FORMS"))
        assertTrue(reports().isEmpty())
        run("tap Quick Note", "type Note Fence down")
        val list = run("tap btnSave")
        val report = reports().single()
        // An untitled report is named after the form, followed by " - " and its creation time in
        // `toSimpleString` form.
        val title = "Quick Note - " + report.createdAt.toSimpleString()
        assertTrue(list, list.contains("tvTitle: $title"))
        // The generated title is also written into the field with external id 301, so the stored
        // field and the list agree.
        assertEquals(title, fields(report).first { it.externalFieldId == 301L }.text)
    }

    @Test
    fun copyHasTheSameValuesAndAttachments() {
        openForm("Near Miss Report")
        run("type \"Report title\" Spill", "type \"What happened\" Oil on deck", "tap Add Photo", "tap Choose from Gallery")
        run("gallery ${jpeg(File.createTempFile("photo", ".jpg"))}", "wait", "tap btnSave")
        waitFor("tvTitle: Spill")
        run("tap btnCopy", "wait")
        // The list's first element is taken as the copy and the second as the one it was copied
        // from.
        val (copy, original) = reports()
        assertEquals(fields(original).map { it.text }, fields(copy).map { it.text })
        // Loads the images owned by each report's field with external id 204, looked up by owner
        // type and the field's local `_id`.
        val images = { r: Report -> db.getListBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, fields(r).first { it.externalFieldId == 204L }._id!!)) }
        assertEquals(1, images(original).size)
        // The copy points at the same file names as the original, and the original has exactly one
        // image.
        assertEquals(images(original).map { it.filename }, images(copy).map { it.filename })
    }

    /**
     * Writes a 40x30 JPEG at quality 80 into the file and answers with its path for the gallery
     * command.
     */
    private fun jpeg(file: File): String {
        val bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, it) }
        return file.path
    }
}
