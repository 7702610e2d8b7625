/*
 * Lists a project's cabinet files, sorted by title regardless of case, and offers the cabinets as
 * folders. The folder list is rebuilt from the unfiltered list each time that list changes, and a
 * chosen folder narrows the list through additionalFilter. downloadCommand fetches the selected
 * file's PDF under a name built from its id and title, and hasCachedFile checks for that same
 * name.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri
import com.elrilix.whitelabel.db.CabinetFileTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader

/**
 * The project's cabinet files; each cabinet is a folder the list can be narrowed to.
 */
class FileCabinetViewModel(bundle: JvmBundle) : FileListViewModel<CabinetFile>(bundle) {

    override fun titleForModel(model: CabinetFile) = model.title

    override val searchFilter: (CabinetFile, String) -> Boolean = { value, search -> value.title.contains(search, true) }

    override val dataTypeClass: Class<CabinetFile> = CabinetFile::class.java

    override val allObjectsQuery = CabinetFileTable.projectQuery(externalProjectId)

    override val hasFolders = true

    /**
     * Reads the file from the database at run time, so it throws when no file is selected or the
     * id has no row.
     */
    override val downloadCommand = Command<Unit, Uri> {
        val file = selectedFile()
        RxDownloader.instance(context).download(file.file.url, fileName(file), "application/pdf")
    }

    override val hasCachedFile: Boolean
        get() = RxDownloader.instance(context).hasCachedFile(fileName(selectedFile()))

    init {
        // Upper-casing puts "apple" before "Banana".
        initQueries(compareBy { it.title.toUpperCase() })
        // For example, cabinet ids [3, 1, 3] give two folders, "Folder 1" and "Folder 3", in that
        // order.
        unfilteredListData.asObservable()
                .takeUntil(instanceDestroyedSubject)
                .map { files -> files.map { it.cabinetId }.distinct().sorted().map { FolderNameId("Folder $it", it) } }
                .bindTo(folders)
        searchPlaceholder = config.fileCabinetSearchDisplay
    }

    // No folder chosen shows every file.
    override fun additionalFilter(data: CabinetFile) = selectedFolder.value.let { it == null || it == data.cabinetId }

    private fun selectedFile() = db.getBlocking(CabinetFile::class.java, CabinetFileTable.idQuery(selectedFileId!!))!!

    // The id keeps two files of the same title apart.
    private fun fileName(file: CabinetFile) = "cab_${file.id}_${file.title}.pdf"

    companion object {
        fun create(externalProjectId: Long)
                = FileCabinetViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}
