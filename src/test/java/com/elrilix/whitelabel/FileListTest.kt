/*
 * Exercises the project's document lists: procedures, process flows and the file cabinet. Each
 * test signs in, opens the seeded project and taps a list row. `open` taps a document and waits
 * for a "[starts:" line. `opened` checks that the started intent is a VIEW of a content URI
 * carrying the expected PDF file name and type.
 */
package com.elrilix.whitelabel

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FileListTest : AppTest() {

    /**
     * Taps through to the project screen and returns only when the FILE CABINET row is printed, so
     * the row taps that follow have something to hit.
     */
    private fun openProject() {
        signIn()
        run("tap btnProjects")
        waitFor("Harbor Bridge Retrofit")
        run("tap Harbor Bridge Retrofit")
        waitFor("FILE CABINET")
    }

    /**
     * Answers at once when the tap already printed a row title (tvTitle). Otherwise it polls until
     * one shows, because the list may fill in the background.
     */
    private fun show(row: String) = app.command("tap $row").let { if (it.contains("tvTitle")) it else waitFor("tvTitle") }

    /** Taps a document and waits for the viewer to start; answers with what was printed. */
    private fun open(title: String): String {
        val screen = app.command("tap $title")
        return if (screen.contains("[starts:")) screen else waitFor("[starts:")
    }

    /**
     * File names appear URL-encoded in the URI, so a space in a title is printed as %20.
     */
    private fun opened(screen: String, file: String) =
            screen.contains("[starts: android.intent.action.VIEW content://") && screen.contains("$file application/pdf")

    @Test
    fun proceduresAreSortedSearchedAndOpened() {
        openProject()
        var list = show("PROCEDURES")
        // The first index must be at least 0 and below the second. This proves both titles are
        // listed with Confined Space Entry first, which is alphabetical order.
        assertTrue(list, list.indexOf("Confined Space Entry") in 0 until list.indexOf("Lockout Tagout"))
        // The search is typed in capitals, so a match here also shows the search ignores case.
        list = run("type etSearch LOCK")
        assertFalse(list, list.contains("Confined Space Entry"))
        val screen = open("Lockout Tagout")
        assertTrue(screen, opened(screen, "proc_Lockout%20Tagout.pdf"))
    }

    @Test
    fun processFlowsOpenOfflineOnlyWhenDownloaded() {
        openProject()
        val list = show("PROCESS FLOWS")
        assertTrue(list, list.contains("Incident Reporting") && list.contains("Hot Work Permit"))
        assertTrue(opened(open("Hot Work Permit"), "flow_Hot%20Work%20Permit.pdf"))
        // With the network off, only the flow opened above has a local copy. That flow still
        // opens, and the other one shows the not-downloaded message and starts nothing.
        run("network off")
        assertTrue(opened(open("Hot Work Permit"), "flow_Hot%20Work%20Permit.pdf"))
        val missing = run("tap Incident Reporting")
        assertTrue(missing, missing.contains("has not been downloaded yet and there is no internet connection"))
        assertFalse(missing, missing.contains("[starts:"))
    }

    @Test
    fun fileCabinetFiltersByFolder() {
        openProject()
        var list = show("FILE CABINET")
        assertTrue(list, listOf("Crane Inspection Checklist", "Emergency Contacts", "Site Safety Plan").all { list.contains(it) })
        // Each folder choice narrows the list to that folder's files. "All folders" brings back
        // every entry, and the last open shows that cabinet files are named with a cab_ prefix and
        // a number.
        list = run("select folderSpinner Folder 2")
        assertTrue(list, list.contains("Crane Inspection Checklist") && !list.contains("Emergency Contacts"))
        list = run("select folderSpinner Folder 1")
        assertTrue(list, list.contains("Emergency Contacts") && !list.contains("Crane Inspection Checklist"))
        list = run("select folderSpinner All folders")
        assertTrue(list, list.contains("Crane Inspection Checklist") && list.contains("Site Safety Plan"))
        assertTrue(opened(open("Emergency Contacts"), "cab_2_Emergency%20Contacts.pdf"))
    }
}
