/*
 * Drives the toolbox-talk screens through AppTest's scripted commands. Each test checks the screen
 * text that run returns and what the stub server has stored. Every test first calls openTalks,
 * which signs in and opens a project's talk list. drawSignature, syncMarks and waitForPosted then
 * act on the activity in app.main or poll app.server, and setting failPosts on that server makes
 * it refuse every post and put.
 */
package com.elrilix.whitelabel

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ToolboxTalksTest : AppTest() {

    /**
     * Waits for the project name before tapping it, since the project list loads after btnProjects
     * is tapped. It returns the screen once Ladder Safety shows, so the caller can tap a talk at
     * once.
     */
    private fun openTalks(button: String): String {
        signIn()
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        run("tap Harbor Bridge Retrofit", "tap TOOLBOX TALKS", "tap $button")
        return waitFor("Ladder Safety")
    }

    /** A stroke on the drawing view, as a finger draws it. */
    private fun drawSignature() {
        val view = app.main.get().findViewById<View>(R.id.drawView)
        // A down at x 20, a move to 80 and an up at 80, all at y 40, make one 60-pixel horizontal
        // stroke.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 80f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40f, 0))
        }
    }

    /** Whether each listed talk shows its progress mark. */
    private fun syncMarks(): List<Boolean> {
        val marks = mutableListOf<Boolean>()
        fun walk(view: View, inList: Boolean) {
            // Once a RecyclerView has been passed, inList stays true for all of its descendants,
            // so only progress views inside lists count, and they are collected in tree order.
            if (inList && view.id == com.elrilix.healthcarerisk.R.id.progress) marks += view.visibility == View.VISIBLE
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), inList || view is RecyclerView)
        }
        walk(app.main.get().window.decorView, false)
        return marks
    }

    private fun waitForPosted(kind: String, count: Int) {
        // Returns as soon as at least count items are stored. Only after eight waits without that
        // does the exact-count assertion run, with the kind as its message.
        repeat(8) { if (app.server.items(kind).size >= count) return else app.command("wait") }
        assertEquals(kind, count, app.server.items(kind).size)
    }

    @Test
    fun talkWithNoteAndSignatureIsFinished() {
        openTalks("btnCreate")
        val talk = run("tap Ladder Safety")
        assertTrue(talk, talk.contains("Falls from ladders cause many injuries.") && talk.contains("Ladder condition, angle, footing."))
        run("tap btnAddNoteToolbox", "type etRowText Check the footing", "tap btnAddSignature")
        drawSignature()
        val signed = run("type etPrintedName Ann Lee", "tap btnDone")
        assertTrue(signed, signed.contains("tvImageName: Ann Lee") && signed.contains("Check the footing"))
        val list = run("tap btnFinished")
        assertTrue(list, list.contains("== TOOLBOX TALKS") && list.contains("tvTitle: Ladder Safety"))
        waitForPosted("toolbox_notes", 1)
        waitForPosted("signatures", 1)
        assertEquals("Check the footing", app.server.items("toolbox_notes")[0]["text"].asString)
        assertEquals("Ann Lee", app.server.items("signatures")[0]["printed_name"].asString)
    }

    @Test
    fun emptyTalkIsNotSentByEmail() {
        openTalks("btnCreate")
        run("tap Heat Stress")
        // Not yet on the server: the not-synced dialog, which still sends on confirm.
        assertTrue(run("tap btnSendEmail").contains("Not Synched"))
        assertTrue(run("tap Send").contains("[starts: android.intent.action.SENDTO mailto:"))
        run("tap btnFinished")
        waitForPosted("toolbox_talks", 1)
        // Once the talk has been posted, reopening it and asking again must show the refusal text
        // and start no activity.
        run("wait", "tap Heat Stress")
        val screen = run("tap btnSendEmail")
        assertTrue(screen, screen.contains(app.main.get().getString(R.string.cannot_send_email_toolbox_talk)))
        assertTrue(screen, !screen.contains("[starts:"))
    }

    @Test
    fun talkListIsNewestFirstAndMarkedUntilSynchronised() {
        // With every post failing, both talks stay unsynced, so each row shows its progress mark.
        app.server.failPosts = true
        openTalks("btnCreate")
        // Finished, the talk list sits on the project screen.
        if (!run("tap Heat Stress", "tap btnFinished", "back").contains("btnCreate")) run("tap TOOLBOX TALKS")
        run("tap btnCreate")
        waitFor("Ladder Safety")
        val list = run("tap Ladder Safety", "tap btnFinished")
        // Ladder Safety, created second, must appear and come before Heat Stress, which shows the
        // list is newest first.
        assertTrue(list, list.indexOf("tvTitle: Ladder Safety") in 0 until list.indexOf("tvTitle: Heat Stress"))
        assertEquals(listOf(true, true), syncMarks())
        app.server.failPosts = false
        // toBlocking().single() waits for the sync's one result, and the wait after it lets the
        // list redraw before the marks are read again.
        app.main.get().syncManager.sync().toBlocking().single()
        run("wait")
        assertEquals(listOf(false, false), syncMarks())
        // Reopened, the list fetches the talks from the server again.
        if (!run("back").contains("btnEdit")) run("tap TOOLBOX TALKS")
        run("tap btnEdit", "wait")
        assertEquals(listOf(false, false), syncMarks())
    }
}
