/*
 * Checks the project screen's module rows and the support screen. The UI tests tap rows and
 * inspect the printed screen. `rowsFollowTheFeatureFlags` instead builds `ProjectViewModel`
 * directly, turns two flags off in its config by reflection, then builds a second model to see
 * which rows remain. The last two tests cover support actions and a user who is no longer active.
 */
package com.elrilix.whitelabel

import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import org.junit.Assert.assertEquals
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
        // No row is expanded at first, so no edit button shows.
        assertFalse(project, project.contains("btnEdit"))
        val expanded = run("tap MOBILE FORMS")
        assertTrue(expanded, expanded.contains("btnEdit") && expanded.contains("btnCreate"))
        val other = run("tap OBSERVATIONS")
        // Splitting gives 2 parts: only the newly tapped row is expanded, and the earlier one has
        // closed.
        assertTrue(other, other.split("btnEdit").size == 2)
        val procedures = run("tap PROCEDURES")
        // PROCEDURES opens its list screen instead of expanding.
        assertTrue(procedures, procedures.contains("== PROCEDURES"))
    }

    @Test
    fun rowsFollowTheFeatureFlags() {
        signIn()
        val project = app.main.get().db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(1))!!
        val model = ProjectViewModel.create(project)
        assertEquals(ProjectItemViewModel.values().toList(), model.rowItems)
        for (flag in listOf("hasObservations", "hasFileCabinet")) {
            // The private flags are set on the config held by the first model. The second `create`
            // below is expected to read the same values.
            Config::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(model.config, false)
        }
        val rows = ProjectViewModel.create(project).rowItems
        // With hasObservations off, INSPECTIONS is gone, and with hasFileCabinet off, FILE_CABINET
        // is gone. All other rows stay in their order.
        assertEquals(ProjectItemViewModel.values().toList() - ProjectItemViewModel.INSPECTIONS - ProjectItemViewModel.FILE_CABINET, rows)
    }

    @Test
    fun supportCallsMailsAndLogsOut() {
        signIn()
        run("tap btnSupport")
        // Call and email start the dialer and a mail intent.
        assertTrue(run("tap btnCall").contains("[starts: android.intent.action.DIAL tel:"))
        assertTrue(run("tap btnEmail").contains("[starts: android.intent.action.SENDTO mailto:"))
        val login = run("tap btnLogout")
        assertTrue(login, login.contains("username:"))
    }

    @Test
    fun inactiveUserIsLoggedOutWithDialog() {
        signIn()
        // The server now marks the user as not active. The next projects request logs the app out
        // with a dialog and shows the login screen.
        app.server.setActive("jsmith", false)
        run("tap btnProjects")
        val screen = waitFor("Logged Out")
        assertTrue(screen, screen.contains("username:"))
    }
}
