/*
 * Shows the files of type T in the searchable list, filtered by a folder spinner and opened
 * through a download command. The spinner is hidden when the view model has no folders, and its
 * choice writes viewModel.selectedFolder, with null meaning all folders. A tap records the file's
 * _id and runs downloadCommand. Its elements become a PDF view intent and its errors an error
 * dialog.
 */
package com.elrilix.whitelabel.controller

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FileListViewModel
import com.elrilix.whitelabel.viewmodel.IntentMessage

/**
 * Procedures, process flows or cabinet files of one project. A tap opens the document in a PDF
 * viewer, downloading it first unless a copy is already stored.
 */
class FileListController<T> : SearchableListController<T, FileListViewModel<T>> {

    constructor(viewModel: FileListViewModel<T>) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override val layoutResId = R.layout.controller_file_list

    override fun bindViewHolder(viewHolder: ViewHolder, data: T) {
        super.bindViewHolder(viewHolder, data)
        // T is generic, so the row title comes from the view model.
        viewHolder.tvTitle.text = viewModel.titleForModel(data)
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        val folderSpinner = view.findViewById<Spinner>(R.id.folderSpinner)
        folderSpinner.setVisible(viewModel.hasFolders)
        // The first entry stands for all folders.
        viewModel.folders.asObservable()
                .bindToLifecycle(this)
                .subscribe { folders ->
                    folderSpinner.adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_dropdown_item,
                            listOf(view.context.getString(R.string.all_folders)) + folders.map { it.name })
                    // indexOfFirst gives -1 when no folder has the selected id, or none is
                    // selected, so +1 lands on 0, all folders; a match at folder 2 selects entry
                    // 3.
                    folderSpinner.setSelection(folders.indexOfFirst { it.id == viewModel.selectedFolder.value } + 1)
                }
        folderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, itemView: View?, position: Int, id: Long) {
                // This is the inverse of that offset: entry 0 gives getOrNull(-1), which is null
                // and clears the filter; entry 3 gives folders[2].id.
                viewModel.selectedFolder.value = viewModel.folders.value.getOrNull(position - 1)?.id
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        viewModel.downloadCommand.elements
                .bindToLifecycle(this)
                .subscribe { open(it) }
        viewModel.downloadCommand.errors
                .bindToLifecycle(this)
                .subscribe { showErrorDialog(it.message ?: "") }
    }

    override fun onItemClick(data: T) {
        // Every row is cast to DbModel; the id is set before hasCachedFile is read and before the
        // command runs.
        viewModel.selectedFileId = (data as DbModel)._id
        // A stored copy opens offline; otherwise the download needs the connection.
        if (viewModel.hasCachedFile || viewModel.hasInternetConnection())
            viewModel.downloadCommand.execute(Unit)
        else
            showErrorDialog(resources!!.getString(R.string.file_not_available))
    }

    // Started through the view model's intents, so a device without a PDF viewer gets the error
    // dialog.
    private fun open(uri: Uri) {
        // The read grant lets the viewer app open the file's uri.
        viewModel.intents.onNext(IntentMessage(Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                "Open File", resources!!.getString(R.string.no_pdf_viewer)))
    }
}
