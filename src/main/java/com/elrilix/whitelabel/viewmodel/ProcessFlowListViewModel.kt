/*
 * Lists the process flow PDFs of one project, following the same pattern as the procedure list but
 * without a custom sort order. Search matches any part of the PDF name regardless of case. The
 * download command and the cache check both look up the selected flow and build the same
 * "flow_"-prefixed file name, so the two stay in step.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri
import com.elrilix.whitelabel.db.ProcessFlowTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.ProcessFlow
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader

class ProcessFlowListViewModel(bundle: JvmBundle) : FileListViewModel<ProcessFlow>(bundle) {

    override fun titleForModel(model: ProcessFlow) = model.pdf.name

    override var title: String = "Process Flows"

    override val searchFilter: (ProcessFlow, String) -> Boolean = { value, search -> value.pdf.name.contains(search, true) }

    override var searchPlaceholder: String = "Search Process Flows"

    override val dataTypeClass: Class<ProcessFlow> = ProcessFlow::class.java

    override val allObjectsQuery = ProcessFlowTable.projectQuery(externalProjectId)

    override val downloadCommand = Command<Unit, Uri> {
        // Throws if no file is selected or if the selected id has no matching row.
        val processFlow = db.getBlocking(ProcessFlow::class.java, ProcessFlowTable.idQuery(selectedFileId!!))!!
        // A flow named "Main" is saved as "flow_Main.pdf", the same name hasCachedFile checks.
        RxDownloader.instance(context).download(processFlow.pdf.pdf.url, "flow_${processFlow.pdf.name}.pdf", "application/pdf")
    }

    init {
        // No comparator is passed, so the order of the rows is left to the base class.
        initQueries()
        // Replaces the default strings with the configured display text, because init runs after
        // the property initializers.
        title = config.processFlowsDisplay
        searchPlaceholder = config.processFlowsSearchDisplay
    }

    override val hasCachedFile: Boolean
        get() {
            val processFlow = db.getBlocking(ProcessFlow::class.java, ProcessFlowTable.idQuery(selectedFileId!!))!!
            return RxDownloader.instance(context).hasCachedFile("flow_${processFlow.pdf.name}.pdf")
        }

    override fun onActivated() {
        super.onActivated()
        // Triggers a process flow fetch on every activation, after the base activation has run.
        syncManager.fetchProcessFlows()
    }

    companion object {
        fun create(externalProjectId: Long)
                = ProcessFlowListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }

}
