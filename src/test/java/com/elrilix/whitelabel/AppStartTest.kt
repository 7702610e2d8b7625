package com.elrilix.whitelabel

import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class AppStartTest : AppTest() {

    @Test
    fun showsLoginWhenSignedOut() {
        val screen = app.start()
        // The screen text is the failure message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("username:") && screen.contains("password:"))
    }

    @Test
    fun signsInThroughLoadingToMainMenu() {
        val screen = signIn()
        assertTrue(screen, screen.contains("btnLessons") && screen.contains("btnSupport"))
        // After a restart the login must not return, so the session has to persist.
        val again = run("restart")
        assertFalse(again, again.contains("username:"))
        waitFor("btnProjects")
    }

    @Test
    fun emptyFieldAndWrongPasswordStayOnLogin() {
        app.start()
        val empty = run("type username jsmith", "tap btnLogin")
        assertTrue(empty, empty.contains("Please enter your username and password."))
        // The empty-field dialog is dismissed before retrying.
        val wrong = run("tap OK", "type password nope", "tap btnLogin")
        assertTrue(wrong, wrong.contains("Unable to log in with provided credentials."))
        assertFalse(wrong, wrong.contains("btnProjects"))
    }
}

class ForcedUpdateTest : AppTest() {
    /**
     * A copy of the seed with force_update turned on. The replace needs that exact spacing in the
     * seed file.
     */
    override val seed: File = File.createTempFile("seed", ".json").apply {
        writeText(File("stubs/server/seed.json").readText().replace("\"force_update\": false", "\"force_update\": true"))
    }

    @Test
    fun forcedUpdateShowsOnceAndOpensStore() {
        // The static flag lasts across tests in the same JVM, so it is reset first.
        CheckUpdatesController.updateDialogShown = false
        val screen = app.start()
        assertTrue(screen, screen.contains("A new version of the app is in the store."))
        val after = run("tap button1")
        assertTrue(after, after.contains("[starts: android.intent.action.VIEW market://details"))
        val again = run("type username jsmith", "type password password1", "tap btnLogin")
        // After sign-in, the update dialog must not appear again.
        assertFalse(again, waitFor("btnProjects").contains("A new version"))
    }
}
