/*
 * Covers the lessons-learned screens: creating a lesson, the validation dialogs, the
 * leave-without-saving prompt and emailing. The last test mixes commands with direct calls. It
 * makes server posts fail, saves a lesson, builds a `LessonViewModel` on it and syncs. It then
 * adds an image through that model and checks the stored server id and the server's lesson count.
 */
package com.elrilix.whitelabel

import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class LessonsLearnedTest : AppTest() {

    /**
     * Signs in, starts a new lesson and types its description. It answers with the screen after
     * the typing.
     */
    private fun newLesson(): String {
        signIn()
        run("tap btnLessons", "tap btnCreate")
        return run("type etDescription Wet floor by the dock")
    }

    @Test
    fun lessonIsSavedAndEmailed() {
        newLesson()
        val list = run("select spnLessonType Near Miss", "select spnLessonCategory Safety", "select spnLessonPriority 2", "tap btnFinished")
        // After Finished, the list shows the description, and the edit field is gone, so the
        // editor has closed.
        assertTrue(list, list.contains("Wet floor by the dock") && !list.contains("etDescription"))
        val lesson = run("tap Wet floor by the dock")
        assertTrue(lesson, lesson.contains("Near Miss") && lesson.contains("btnEmailLesson"))
        var mail = run("tap btnEmailLesson")
        // Email may first raise a not-synched prompt. Send goes on from there to the mail intent.
        if (mail.contains("Not Synched")) mail = run("tap Send")
        assertTrue(mail, mail.contains("[starts: android.intent.action.SENDTO mailto:"))
    }

    @Test
    fun lessonNeedsItsInputAndAsksBeforeLeaving() {
        signIn()
        run("tap btnLessons", "tap btnCreate")
        // With nothing entered, the description is reported first. Once description, type and
        // category are set, the missing priority is reported next.
        assertTrue(run("tap btnFinished").contains("Please enter a description."))
        run("tap OK", "type etDescription Wet floor", "select spnLessonType Near Miss", "select spnLessonCategory Safety")
        assertTrue(run("tap btnFinished").contains("Please choose a priority."))
        // After a look at a photo, the screen is bound again and a mistake is still told once.
        val back = run("tap OK", "tap btnAddPhoto", "tap Choose from Gallery", "gallery stubs/server/files/reference.png", "wait", "tap ivImage", "back")
        assertTrue(back, back.contains("text1: Safety") && back.contains("text1: Priority"))
        // The type command has no text here, which leaves the description empty again.
        val told = run("type etDescription", "tap btnFinished")
        // Splitting on the message gives 2 parts, so the dialog text is printed once, not once per
        // binding of the screen.
        assertEquals(told, 2, told.split("Please enter a description.").size)
        val leaving = run("tap OK", "back")
        assertTrue(leaving, leaving.contains("Leave Without Saving?"))
        val list = run("tap OK")
        // The OK on the leave prompt drops the unsaved lesson, so its description is absent from
        // the list.
        assertTrue(list, !list.contains("Wet floor"))
    }

    @Test
    fun photoAddedAfterThePostKeepsTheServerId() {
        // Posts fail while the lesson is saved, so it stays local.
        app.server.failPosts = true
        newLesson()
        run("select spnLessonType Improvement", "select spnLessonCategory Quality", "select spnLessonPriority 1", "tap btnFinished")
        val db = app.main.get().db
        val local = db.getBlocking(Lesson::class.java, LessonTable.userQuery(1))!!
        // The screen holds its copy while the sync posts the lesson.
        val model = LessonViewModel.create(local._id!!)
        app.server.failPosts = false
        // Runs one sync to completion on the test thread. With posts accepted again, the stored
        // lesson receives its server id.
        app.main.get().syncManager.sync().toBlocking().single()
        val posted = db.getBlocking(Lesson::class.java, LessonTable.idQuery(local._id!!))!!.id
        assertTrue(posted != null)
        model.onImageAdded(File("stubs/server/files/reference.png").absolutePath)
        // Adding the image through the older model leaves the stored id unchanged, and the server
        // still holds a single lesson.
        assertEquals(posted, db.getBlocking(Lesson::class.java, LessonTable.idQuery(local._id!!))!!.id)
        assertEquals(1, app.server.items("lessons").size)
    }
}
