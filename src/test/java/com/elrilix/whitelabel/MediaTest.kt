/*
 * Checks a form's media inputs: photos from camera and gallery, drawn signatures and a picked
 * location. `jpeg` writes blue test images, optionally tagged with an EXIF orientation. `size`
 * decodes a stored file to compare its dimensions. `field` finds a field of project 1's first
 * report by external id, so each test first runs `openForm`, which opens a new report.
 */
package com.elrilix.whitelabel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.exifinterface.media.ExifInterface
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class MediaTest : AppTest() {
    private val db get() = app.main.get().db

    /**
     * Takes the first report of project 1 and returns its field with the given external id. It
     * throws if the report or the field is absent.
     */
    private fun field(id: Long): ReportField {
        val report = db.getListBlocking(Report::class.java, ReportTable.projectQuery(1)).first()
        return db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id)).first { it.externalFieldId == id }
    }

    private fun openForm(name: String) {
        signIn()
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        run("tap Harbor Bridge Retrofit", "tap MOBILE FORMS", "tap btnCreate")
        waitFor(name)
        run("tap $name")
    }

    /** A JPEG of the given size, with an EXIF orientation when one is given. */
    private fun jpeg(width: Int, height: Int, orientation: Int? = null): String {
        val file = File.createTempFile("img", ".jpg")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        // The orientation is written into the saved file's EXIF data afterwards, since compressing
        // a bitmap produces an untagged JPEG.
        orientation?.let { ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$it"); saveAttributes() } }
        return file.path
    }

    /**
     * Answers with width to height of the decoded file.
     */
    private fun size(path: String) = BitmapFactory.decodeFile(path).let { it.width to it.height }

    @Test
    fun photosAreScaledTurnedUprightAndKeptInOrder() {
        openForm("Near Miss Report")
        // A picked file that is no image is left out; the others are still copied.
        val broken = File.createTempFile("broken", ".jpg").apply { writeText("not an image") }.path
        val choice = run("tap Add Photo")
        assertTrue(choice, choice.contains("Take Photo") && choice.contains("Choose from Gallery"))
        // Each command's output is joined into `log`, which becomes the assertion message below.
        val log = listOf("tap Take Photo", "camera ${jpeg(2400, 1200, ExifInterface.ORIENTATION_ROTATE_90)}", "wait",
                "tap Add Photo", "tap Choose from Gallery", "gallery ${jpeg(300, 200)} $broken ${jpeg(200, 300)}", "wait").joinToString("\n") { app.command(it) }
        // Copying and scaling run in the background: a busy machine may need more than one wait.
        var images = listOf<Image>()
        repeat(20) {
            // A query that throws counts as no images yet. Each short result sends one more wait,
            // for at most 20 rounds, and polling stops once 3 images are found.
            if (images.size < 3) images = runCatching { db.getListBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, field(204)._id!!)) }
                    .getOrDefault(listOf()).also { if (it.size < 3) run("wait") }
        }
        // Turned upright and capped at MAX_IMAGE_DIMENSION; unrotated pictures keep their size.
        assertEquals(log, listOf(960 to 1920, 300 to 200, 200 to 300), images.map { size(it.filename!!) })
        val remove = run("tap btnRemoveImage")
        // Removing a photo asks first.
        assertTrue(remove, remove.contains("Remove Photo?"))
    }

    @Test
    fun drawnSignatureIsSavedWithItsName() {
        openForm("Near Miss Report")
        run("tap Add Signature")
        // Done with nothing drawn is refused with a message.
        assertTrue(run("tap btnDone").contains("Please draw before saving."))
        run("tap OK", "draw drawView", "type etPrintedName Ann Lee")
        val form = run("tap btnDone")
        // Back on the form, the field now shows the signature image.
        assertTrue(form, form.contains("== NEAR MISS REPORT") && form.contains("ivImage"))
        // The field with external id 205 owns exactly one signature, which carries the printed
        // name.
        val signature = db.getListBlocking(Signature::class.java, SignatureTable.ownerQuery(SignatureOwnerType.REPORT_FIELD, field(205)._id!!)).single()
        assertEquals("Ann Lee", signature.name)
        val png = BitmapFactory.decodeFile(signature.image!!.filename)
        assertTrue(signature.image!!.filename!!.endsWith(".png"))
        // Samples pixels along the diagonal, x = i and y = i * height / width. At least one must
        // differ from white, showing the drawn stroke was saved.
        assertTrue((0 until png.width).any { png.getPixel(it, it * png.height / png.width) != Color.WHITE })
    }

    @Test
    fun locationIsPickedIntoTheAddressField() {
        openForm("Daily Site Inspection")
        // The location command feeds a latitude and longitude into the picker.
        run("tap General", "tap Pick Location", "location 40.7128 -74.0060")
        // The Geocoder has no address here, so the coordinates stand in for it.
        waitFor("tvAddress: 40.71280, -74.00600")
        val form = run("tap btnUseLocation")
        assertTrue(form, form.contains("btnValue: 40.71280, -74.00600"))
        // The field stores the coordinates with five decimals, latitude first, just as the button
        // shows them.
        assertEquals("40.71280, -74.00600", field(106).text)
        assertTrue(run("tap btnClear").contains("btnValue: Pick Location"))
        // Clearing removes the value, so the stored field text becomes null.
        assertEquals(null, field(106).text)
    }
}
