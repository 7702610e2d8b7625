/*
 * Base class for the end-to-end tests. Subclasses sign in through `signIn`, send text commands to
 * a lazily built `AppDriver`, and search the printed screen for view ids and texts. `waitFor`
 * polls with "wait" commands until a text shows, and `stopServer` stops the driver after every
 * test.
 */
package com.elrilix.whitelabel

import com.elrilix.whitelabel.run.AppDriver
import com.elrilix.whitelabel.run.DecodingMediaStore
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Drives the app as `./run` does, against the server stand-in with the given seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.SCREEN, shadows = [DecodingMediaStore::class])
abstract class AppTest {
    /**
     * The lazy `app` reads this the first time it is used, so an override applies if it is in
     * place before then.
     */
    open val seed = File("stubs/server/seed.json")
    val app by lazy { AppDriver(seed) }

    @After
    fun stopServer() = app.stop()

    /**
     * Starts the app, enters the credentials and taps login. It answers with the first screen that
     * shows the projects button, and fails the test if none does within `waitFor`'s polls.
     */
    fun signIn(username: String = "jsmith", password: String = "password1"): String {
        app.start()
        app.command("type username $username")
        app.command("type password $password")
        app.command("tap btnLogin")
        return waitFor("btnProjects")
    }

    /** Runs the commands in turn and answers with the last screen. */
    fun run(vararg commands: String) = commands.map { app.command(it) }.last()

    /**
     * Sends at most 8 "wait" commands and answers with the first screen that contains the text.
     * Otherwise it fails with the last screen; the return after `fail` is never reached.
     */
    fun waitFor(text: String): String {
        var screen = ""
        repeat(8) {
            screen = app.command("wait")
            if (screen.contains(text)) return screen
        }
        fail("'$text' never showed:\n$screen")
        return screen
    }
}
