/*
 * Base for lists with a search field. The field writes its trimmed text into the view model's
 * searchText, the view model turns that into listData, and each emitted list replaces the
 * adapter's items and redraws every row. Subclasses change the row through viewHolder and
 * bindViewHolder, and the tap through onItemClick. bindViewHolder receives whatever viewHolder
 * built, so an override of one must match the holder type of the other.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.SearchableListViewModel
import com.jakewharton.rxbinding.widget.textChanges
import rx.android.schedulers.AndroidSchedulers

/**
 * A list with a search field; the view model filters, this screen shows its listData.
 */
abstract class SearchableListController<T, VM : SearchableListViewModel<T>> : BaseController<VM> {

    constructor(viewModel: VM) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override val layoutResId = R.layout.controller_searchable_list
    override val menuResId = R.menu.support_home

    /**
     * The inflated layout must contain tvTitle, because ViewHolder looks it up on creation.
     */
    open fun viewHolder(parent: ViewGroup): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_searchable_list, parent, false))

    open fun bindViewHolder(viewHolder: ViewHolder, data: T) {
        viewHolder.tvTitle.text = viewModel.dataToString(data)
        // The listener is set on every bind, so a recycled row opens its current item.
        viewHolder.itemView.setOnClickListener { onItemClick(data) }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun onItemClick(data: T) {}

    override fun onBindView(view: View) {
        super.onBindView(view)
        val search = view.findViewById<EditText>(R.id.etSearch)
        search.hint = viewModel.searchPlaceholder
        val adapter = ListAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        // The field is filled before its change stream is bound, so the stream's first value is
        // the restored search trimmed again; for example, "  pump " is written back as "pump".
        search.setText(viewModel.searchText.value)
        search.textChanges().map { it.toString().trim() }.bindToLifecycle(this).bindTo(viewModel.searchText)
        // Database lists arrive on StorIO's io thread.
        viewModel.listData
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe {
                    adapter.items = it
                    // The whole list is redrawn at once, with no per-item change notices.
                    adapter.notifyDataSetChanged()
                }
    }

    private inner class ListAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Starts empty, so no rows show until listData first emits.
         */
        var items: List<T> = listOf()

        override fun getItemCount() = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = viewHolder(parent)
        /**
         * Positions always match items, because items is replaced and then notified in the same
         * main-thread step.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = bindViewHolder(holder, items[position])
    }

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }
}
