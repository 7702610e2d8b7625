package com.elrilix.whitelabel

import com.elrilix.whitelabel.run.AppDriver
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = AppDriver(File("stubs/server/seed.json"))

    @After
    fun stop() = app.stop()

    @Test
    fun showsLoginWhenSignedOut() {
        val screen = app.start()
        assertTrue(screen, screen.contains("username:") && screen.contains("password:"))
    }
}
