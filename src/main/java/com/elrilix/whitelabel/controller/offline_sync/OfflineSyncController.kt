/*
 * Screen that lists unsynced items from the view model's stream in a recycler view, with a pending
 * count above the list and a sync button wired to the view model's sync command. Rows are filled
 * from the adapter's binding events using viewModel.rowText, and command errors show a dialog.
 * Every subscription made here is tied to the controller's lifecycle.
 */
package com.elrilix.whitelabel.controller.offline_sync

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel
import rx.android.schedulers.AndroidSchedulers

/**
 * Lists what is not synced yet and syncs on request.
 */
class OfflineSyncController : BaseController<OfflineSyncViewModel> {

    /**
     * Conductor recreates controllers from saved state through a Bundle constructor.
     */
    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: OfflineSyncViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_offline_sync

    override val menuResId = R.menu.home

    override fun onBindView(view: View) {
        super.onBindView(view)
        val syncStatus = view.findViewById<TextView>(R.id.syncStatus)
        // The sync graph changes on background threads.
        val unsynced = viewModel.unsynced
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { syncStatus.text = view.resources.getString(R.string.sync_pending, it.size) }
        // The adapter subscribes to the list stream and stops when the lifecycle ends.
        val adapter = RxRecyclerViewAdapter(unsynced, bindToLifecycle(), ::RxViewHolder, R.layout.row_searchable_list)
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        adapter.viewBindingSubject
                .bindToLifecycle(this)
                .subscribe { (it.viewHolder.itemView as TextView).text = viewModel.rowText(it.data) }

        view.findViewById<Button>(R.id.btnSync).setRxCommand(this, viewModel.syncCommand)
        viewModel.syncCommand.errors
                .bindToLifecycle(this)
                .subscribe { showErrorDialog(it.message ?: "") }
    }
}
