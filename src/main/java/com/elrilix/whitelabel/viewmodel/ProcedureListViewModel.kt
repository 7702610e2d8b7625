/*
 * Drives the list of procedure PDFs for one project on top of the shared FileListViewModel, which
 * supplies the database, config, selection, context and sync manager used here. Rows come from the
 * project-scoped procedure query and are sorted by a normalized name, and search matches any part
 * of the PDF name regardless of case. Downloading and the cache check each reload the selected
 * procedure from the database and derive the same "proc_"-prefixed file name, so a finished
 * download is later reported as cached.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri
import com.elrilix.whitelabel.db.ProcedureTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Procedure
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader
import java.util.Comparator

class ProcedureListViewModel(bundle: JvmBundle) : FileListViewModel<Procedure>(bundle) {

    override fun titleForModel(model: Procedure) = model.pdf.name

    override var title: String = "Procedures"

    override val searchFilter: (Procedure, String) -> Boolean = { value, search -> value.pdf.name.contains(search, true) }

    override var searchPlaceholder: String = "Search Procedures"

    override val dataTypeClass: Class<Procedure> = Procedure::class.java

    override val allObjectsQuery = ProcedureTable.projectQuery(externalProjectId)

    override val downloadCommand = Command<Unit, Uri> {
        // Requires a selection before the command runs: the first !! throws with no selected id
        // and the second throws if that row is missing.
        val procedure = db.getBlocking(Procedure::class.java, ProcedureTable.idQuery(selectedFileId!!))!!
        // The file name must match the one built in hasCachedFile; a PDF named "Lockout" is stored
        // as "proc_Lockout.pdf".
        RxDownloader.instance(context).download(procedure.pdf.pdf.url, "proc_${procedure.pdf.name}.pdf", "application/pdf")
    }

    init {
        // Sort by name, ignoring case and non-alphanumeric characters; nulls go last
        initQueries(object : Comparator<Procedure> {
            override fun compare(first: Procedure?, second: Procedure?): Int {
                if (first == null) return 1
                if (second == null) return -1
                // Both names are uppercased and stripped, so "a-b 1" and "AB1" both become "AB1"
                // and compare equal.
                return first.pdf.name.toUpperCase().replace(Regex("[^A-Za-z0-9]", RegexOption.IGNORE_CASE), "")
                    .compareTo(second.pdf.name.toUpperCase().replace(Regex("[^A-Za-z0-9]", RegexOption.IGNORE_CASE), ""))
            }
        })
        // Init runs after the property initializers, so these config values replace the default
        // title and placeholder strings.
        title = config.proceduresDisplay
        searchPlaceholder = config.proceduresSearchDisplay
    }

    override val hasCachedFile: Boolean
        get() {
            val procedure = db.getBlocking(Procedure::class.java, ProcedureTable.idQuery(selectedFileId!!))!!
            return RxDownloader.instance(context).hasCachedFile("proc_${procedure.pdf.name}.pdf")
        }

    override fun onActivated() {
        super.onActivated()
        // Each activation asks the sync manager for fresh procedures after the base class has done
        // its own activation work.
        syncManager.fetchProcedures()
    }

    companion object {
        /**
         * Stores the project id under the same bundle key that ProjectViewModel reads.
         */
        fun create(externalProjectId: Long)
            = ProcedureListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }

}
