/*
 * Tests how local changes reach the server: offline reports, child records such as fields and
 * images, retries through a background job, and data fetched back after a new sign-in. `graph` is
 * the sync helper's list of root objects still to send, and `synced` polls with waits until it is
 * empty. `onServer` matches server items to a report by its client object key. `newReport` creates
 * a Near Miss Report from the home screen and leaves it with back.
 */
package com.elrilix.whitelabel

import android.app.job.JobScheduler
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.File
import java.time.Instant

class SyncTest : AppTest() {
    private val main get() = app.main.get()
    private val graph get() = main.syncManager.syncHelper.getRootGraph()

    private fun newReport(title: String, text: String): Report {
        // Goes to the home screen first, so repeated calls work from whatever screen the test is
        // on.
        if (!run("screen").contains("btnProjects")) run("menu home")
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        run("tap Harbor Bridge Retrofit", "tap MOBILE FORMS", "tap btnCreate")
        waitFor("Near Miss Report")
        run("tap Near Miss Report")
        waitFor("Report title")
        // An empty title leaves the form untouched, which gives a temporary report.
        if (title.isNotEmpty()) run("type \"Report title\" $title", "type \"What happened\" $text")
        run("back")
        return report()
    }

    /**
     * Answers with the report of the given local id, or with the newest one when none is given. It
     * throws when nothing matches.
     */
    private fun report(local: Long? = null) = main.db.getListBlocking(Report::class.java, ReportTable.allQuery())
            .filter { local == null || it._id == local }.maxByOrNull { it._id!! }!!

    private fun fields(report: Report) = main.db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id))

    private fun onServer(report: Report) = app.server.items("reports").filter { it["client_object_key"].asString == report.clientObjectKey }

    /**
     * Answers null for a missing key or a JSON null, instead of throwing.
     */
    private fun JsonObject.long(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asLong

    /**
     * Sends up to 10 waits and answers with the first screen after which the graph is empty.
     * Otherwise it fails, showing what is still queued.
     */
    private fun synced(): String {
        repeat(10) {
            val screen = app.command("wait")
            if (graph.isEmpty()) return screen
        }
        fail("still unsynced: $graph")
        return ""
    }

    @Test
    fun reportMadeOfflineIsPostedWithItsFieldsWhenTheConnectionReturns() {
        signIn()
        // The server's dates carry microseconds; the fetched copy keeps their milliseconds.
        val fetched = main.db.getListBlocking(Observation::class.java, ObservationTable.projectQuery(1)).single { it.id == 1L }
        assertEquals(Instant.parse("2026-12-01T09:00:00.250Z").toEpochMilli(), fetched.createdAt.time)
        run("network off")
        val report = newReport("Offline pothole", "Cone fell in")
        val list = run("screen")
        // The offline list marks the report as not synchronised and shows the home button.
        assertTrue(list, list.contains("not synchronised") && list.contains("android:id/home [button]"))
        // Only the new report is queued as a root.
        assertEquals(listOf(report._id), graph.map { it.objectId })
        assertTrue(onServer(report).isEmpty())

        val screen = run("network on").let { synced() }
        val posted = onServer(report).single()
        assertTrue(posted["synchronised"].asBoolean)
        // Server fields are matched to the posted report through their report id.
        val texts = app.server.items("report_fields").filter { it.long("report") == posted.long("id") }.map { it["text"].asString }
        assertEquals(setOf("Offline pothole", "Cone fell in"), texts.toSet())
        // The local row takes the server id after the post.
        assertEquals(posted.long("id"), report(report._id).id)
        // Once synced, the not-synchronised mark and the home button are gone.
        assertFalse(screen, screen.contains("android:id/home") || screen.contains("not synchronised"))
    }

    @Test
    fun childrenGoBeforeTheFieldAndAChangedFieldCarriesItsMetadata() {
        signIn()
        val report = newReport("Crane check", "Hook worn")
        synced()
        run("network off")
        val field = fields(report).single { it.text == "Hook worn" }
        // The file is attached through the use case, without going through the picker.
        val photo = File(main.filesDir, "hook.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        ImageAddUseCase(main.viewModel.dbMetadata, main.accountManager, null, photo.path, field._id!!, ImageOwnerType.REPORT_FIELD, true).run()
        run("tap Crane check")
        waitFor("Report title")
        run("type \"What happened\" Hook worn through", "back")

        run("network on")
        synced()
        val image = app.server.items("images").last()
        assertTrue(image["image"].asString.contains("/files/images/"))
        val posted = app.server.items("report_fields").single { it.long("id") == field.id }
        assertEquals("Hook worn through", posted["text"].asString)
        // The field's photo list holds the id the server gave the image, so the image was posted
        // before the field.
        assertEquals(listOf(image.long("id")), posted["photos"].asJsonArray.map { it.asLong })
        val meta = posted["fieldmeta"].asJsonObject
        // Only the changed text key carries metadata, stamped with the signed-in user's id.
        assertEquals(setOf("text"), meta.keySet())
        assertEquals(main.accountManager.user!!.id, meta["text"].asJsonObject.long("user"))
        // Sending the changed children does not post the report a second time.
        assertEquals(1, onServer(report).size)
    }

    @Test
    fun failedPostIsRetriedByTheBackgroundSyncUntilTheAppStartsAgain() {
        signIn()
        app.server.failPosts = true
        val report = newReport("Scaffold gap", "Plank missing")
        Thread.sleep(1500)
        main.syncManager.sync().toBlocking().single()
        // The failed post leaves the report queued.
        assertEquals(listOf(report._id), graph.map { it.objectId })
        assertTrue(onServer(report).isEmpty())

        app.server.failPosts = false
        val stopped = run("home")
        // Going home starts the periodic background check and leaves exactly one pending job.
        assertTrue(stopped, stopped.contains("[runs service: PeriodicBackgroundCheckService]"))
        val jobs = main.getSystemService(JobScheduler::class.java)
        assertEquals(1, jobs.allPendingJobs.size)
        synced()
        assertEquals(1, onServer(report).size)
        // The background sync posts the report and both of its fields.
        assertEquals(2, app.server.items("report_fields").count { it.long("report") == report(report._id).id })
        run("return")
        // Returning to the app cancels the pending job.
        assertTrue(jobs.allPendingJobs.isEmpty())
    }

    @Test
    fun postedChildrenComeBackAfterSigningOutAndIn() {
        signIn()
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        run("tap Harbor Bridge Retrofit", "tap MOBILE FORMS", "tap btnCreate")
        waitFor("Daily Site Inspection")
        // Fills the required title, inspector and signature, ticks Traffic, and saves.
        run("tap Daily Site Inspection", "type \"Report title\" Deck check", "tap General", "type Inspector Ann Lee", "tap Conditions",
                "tap Traffic", "tap Add Signature", "draw drawView", "type etPrintedName Ann Lee", "tap btnDone", "tap btnSave", "back")
        // Adds a follow-up observation with one note row.
        run("tap OBSERVATIONS", "tap btnCreate", "tap Fall Protection", "tap Guardrails in place on open edges?", "tap btnFollowUp",
                "tap btnAddNote", "type etRowText Rail missing", "back", "back")
        synced()
        // Assigning a colleague on the posted answer sends it at once; a later fetch gives the link
        // back in place of the one posted here.
        run("tap btnEdit", "tap Fall Protection", "tap Guardrails in place on open edges?", "tap btnAssignInternal", "tap Mary Jones", "back")
        synced()
        // Exactly one link for user 2 exists on an answer other than answer 1, the one posted from
        // this device.
        assertEquals(1, app.server.items("internal_assignees").count { it.long("user") == 2L && it.long("answerId") != 1L })
        main.syncManager.fetchAll().toBlocking().single()
        val mine = run("tap Fall Protection", "tap Guardrails in place on open edges?")
        // Occurrences minus one gives the count: the fetched link replaces the local one instead
        // of adding a second.
        assertEquals(1, mine.split("tvAssignee: Mary Jones").size - 1)

        // Signs in as another user, so the form and card below can only come from the server.
        run("menu support", "tap btnLogout", "type username mjones", "type password password2", "tap btnLogin")
        waitFor("btnProjects")
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        run("tap Harbor Bridge Retrofit", "tap MOBILE FORMS", "tap btnEdit")
        waitFor("Deck check")
        val form = run("tap Deck check", "tap Conditions")
        // The checkbox comes back ticked, and the signature label is directly followed by its
        // image.
        assertTrue(form, form.contains("Traffic [x]") && form.contains("tvLabel: Signature *\nivImage"))
        // Nothing required is missing, so the report can be left.
        assertTrue(run("back").contains("== REPORTS"))
        val card = run("back", "tap OBSERVATIONS", "tap btnEdit", "tap Fall Protection", "tap Guardrails in place on open edges?")
        assertTrue(card, card.contains("etRowText: \"Rail missing\"") && card.contains("tvAssignee: Mary Jones"))
    }

    @Test
    fun graphHoldsOnlyRootsWithWorkToSend() {
        signIn()
        run("network off")
        val empty = newReport("", "")
        // An empty form gives a temporary report, which is never queued.
        assertTrue(empty.temporary)
        assertTrue(graph.isEmpty())
        val filled = newReport("Loose rail", "Bolt missing")
        assertEquals(listOf(filled._id), graph.map { it.objectId })

        run("network on", "menu android:id/home", "tap btnSync")
        // The manual sync screen reports no items left, and the temporary report is never posted.
        assertTrue(synced().contains("Items not synced yet: 0"))
        assertTrue(onServer(empty).isEmpty())

        // A changed child puts its posted root back until it is sent again.
        val field = fields(filled).first().apply { dirtyAt = System.currentTimeMillis() }
        main.viewModel.dbMetadata.putBlocking(field)
        main.syncManager.syncHelper.updateRootObject(field)
        assertEquals(listOf(filled._id), graph.map { it.objectId })
        synced()
        // The report is updated, not posted again.
        assertEquals(1, onServer(filled).size)
    }
}
