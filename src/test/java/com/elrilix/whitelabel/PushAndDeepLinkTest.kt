/*
 * Covers push messages, the open-issues notification, device token registration and share links.
 * Driver commands such as push, token, link, scan and notification feed these events to the app.
 * `until` runs a batch and then polls for the expected text, so slow background work still passes.
 * `share` is the app's share base URL, on which every link is built.
 */
package com.elrilix.whitelabel

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushAndDeepLinkTest : AppTest() {

    private val share by lazy { app.main.get().getString(R.string.share_base_url) }
    private val notifications get() = app.main.get().accountManager.notificationManager

    /** Runs the commands, then waits until [text] shows; answers with everything printed. */
    private fun until(text: String, vararg commands: String): String {
        // Keeps the output of every command, so text printed by an early command still counts.
        val printed = commands.joinToString("\n") { app.command(it) }
        return if (printed.contains(text)) printed else printed + waitFor(text)
    }

    @Test
    fun openIssueCountMessageShowsTheBadgeThatOpensTheMainMenu() {
        signIn()
        val pushed = run("push type=open-issue-count count=3")
        assertTrue(pushed, pushed.contains("[notification: Open Issues: 3 open issues]"))
        // The count is kept by the notification manager as well as shown in the notification.
        assertEquals(3, notifications.openIssuesCount)
        until("== PROJECTS", "tap btnProjects")
        // Opening the notification lands on the main menu.
        assertTrue(run("notification").contains("btnLessons"))
        // Once the token is sent, each start shows the stored count again.
        run("token tok-1", "wait", "home")
        assertTrue(run("return").contains("[notification: Open Issues: 3 open issues]"))
        // Started from the notification and then turned, the app keeps the screen it was on.
        val opened = shadowOf(app.main.get().getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent
        // Replaces the activity with one started from the notification's saved intent, as a tap on
        // the notification would.
        app.main = app.main.pause().stop().destroy().let { Robolectric.buildActivity(MainActivity::class.java, shadowOf(opened).savedIntent).setup() }
        until("== PROJECTS", "wait", "tap btnProjects")
        // Recreating the activity, as on rotation, must keep the projects screen rather than going
        // back to the menu.
        app.main.recreate()
        assertTrue(run("screen").contains("== PROJECTS"))
    }

    @Test
    fun tokenIsSentOnceAndClearedOnLogoutAfterWhichMessagesAndLinksLeaveTheApp() {
        signIn()
        // The same token, sent before leaving the app and again after returning, is registered
        // once.
        run("token tok-1", "wait", "home", "return", "wait", "token tok-1", "wait")
        assertEquals(listOf("tok-1"), app.server.items("devices").map { it["registration_id"].asString })
        until("username:", "tap btnSupport", "tap btnLogout")
        // Logging out deletes the device from the server and clears the sent flag.
        assertEquals(listOf<Any>(), app.server.items("devices"))
        assertFalse(notifications.notificationTokenSend)
        // While signed out, a push shows no notification and leaves the count at 0.
        val dropped = run("push type=open-issue-count count=5")
        assertFalse(dropped, dropped.contains("[notification:"))
        assertEquals(0, notifications.openIssuesCount)
        // While signed out, a link is passed on as a VIEW intent and the login screen stays.
        val link = run("link ${share}projects/1/forms/1/")
        assertTrue(link, link.contains("[starts: android.intent.action.VIEW ${share}projects/1/forms/1/") && link.contains("username:"))
    }

    @Test
    fun deepLinkOpensTheFormOverItsBackStack() {
        signIn()
        until("== NEAR MISS REPORT", "link ${share}projects/1/forms/2/")
        // Back walks the stack built for the link: forms, project, project list, then one more
        // screen.
        for (title in listOf("MOBILE FORMS", "HARBOR BRIDGE RETROFIT", "PROJECTS", "HEALTHCARE RISK")) {
            val screen = run("back")
            assertTrue(screen, screen.contains("== $title"))
        }
        // The deep link counts as finished once its stack is left.
        assertFalse(app.main.get().accountManager.deepLinkManager.isActiveDeepLink)
    }

    @Test
    fun scannedCodeTakesTheDeepLinkPath() {
        signIn()
        assertTrue(run("menu qr_code").contains("== SCAN QR CODE"))
        until("== DAILY SITE INSPECTION", "scan ${share}projects/2/forms/1/")
        // The scanned link opens form 1 of project 2, so two backs reach that project's screen.
        assertTrue(run("back", "back").contains("== NORTH CLINIC EXPANSION"))
    }

    @Test
    fun deepLinkErrorsStopAtTheProjectListOrLeaveTheApp() {
        signIn()
        // An unknown project stops at the project list, whose back leads to the main menu.
        until("== PROJECTS", "link ${share}projects/99/forms/1/")
        assertTrue(run("back").contains("btnLessons"))
        // An unknown form shows a connection error instead.
        until("Check the internet connection", "link ${share}projects/1/forms/77/")
        run("tap OK")
        // A link outside projects leaves the app as a VIEW intent.
        until("[starts: android.intent.action.VIEW ${share}about/", "link ${share}about/")
        // Coming back from the browser does not open it again.
        val back = run("home", "return", "wait")
        assertFalse(back, back.contains("[starts:"))
    }
}
