package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * A row of the report and lesson lists: a title, a subtitle and an optional copy button.
 */
class RecordViewHolder(view: View) : RxViewHolder(view) {
    val title: TextView = view.findViewById(R.id.tvTitle)
    val subtitle: TextView = view.findViewById(R.id.tvSubtitle)
    val copyButton: Button = view.findViewById(R.id.btnCopy)
}

/**
 * Shows the items in the view's recyclerView, one row_record each, bound by bind. The items may
 * arrive on StorIO's io thread.
 */
fun <T> BaseController<*>.bindRecordList(view: View, items: Observable<List<T>>, bind: (RecordViewHolder, T) -> Unit) {
    // Rows are bound to views, so items are moved to the main thread before the adapter sees them.
    val adapter = RxRecyclerViewAdapter(items.observeOn(AndroidSchedulers.mainThread()), bindToLifecycle(),
            ::RecordViewHolder, R.layout.row_record)
    view.findViewById<RecyclerView>(R.id.recyclerView).run {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
    }
    // bind runs on every binding, including when a recycled holder takes a different item, so it
    // must set every view it uses.
    adapter.viewBindingSubject.bindToLifecycle(this).subscribe { bind(it.viewHolder, it.data) }
}
