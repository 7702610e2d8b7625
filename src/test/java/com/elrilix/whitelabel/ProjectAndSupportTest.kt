package com.elrilix.whitelabel

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProjectAndSupportTest : AppTest() {

    @Test
    fun projectScreenShowsModuleRowsThatExpandOneAtATime() {
        signIn()
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        val project = run("tap Harbor Bridge Retrofit")
        for (row in listOf("OBSERVATIONS", "MOBILE FORMS", "TOOLBOX TALKS", "PROCEDURES", "PROCESS FLOWS")) {
            assertTrue(project, project.contains(row))
        }
        assertFalse(project, project.contains("btnEdit"))
        val expanded = run("tap MOBILE FORMS")
        assertTrue(expanded, expanded.contains("btnEdit") && expanded.contains("btnCreate"))
        val other = run("tap OBSERVATIONS")
        assertTrue(other, other.split("btnEdit").size == 2)
        val procedures = run("tap PROCEDURES")
        assertTrue(procedures, procedures.contains("== PROCEDURES"))
    }

    @Test
    fun supportCallsMailsAndLogsOut() {
        signIn()
        run("tap btnSupport")
        assertTrue(run("tap btnCall").contains("[starts: android.intent.action.DIAL tel:"))
        assertTrue(run("tap btnEmail").contains("[starts: android.intent.action.SENDTO mailto:"))
        val login = run("tap btnLogout")
        assertTrue(login, login.contains("username:"))
    }

    @Test
    fun inactiveUserIsLoggedOutWithDialog() {
        signIn()
        app.server.setActive("jsmith", false)
        run("tap btnProjects")
        val screen = waitFor("Logged Out")
        assertTrue(screen, screen.contains("username:"))
    }
}
