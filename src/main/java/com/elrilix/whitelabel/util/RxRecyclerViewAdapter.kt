package com.elrilix.whitelabel.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import rx.Observable
import rx.lang.kotlin.PublishSubject

/**
 * One row being bound: its holder, its item and the adapter position.
 */
class ViewBindingData<VH, D>(val viewHolder: VH, val data: D, val position: Int)

/**
 * Holder whose willRecycleSubject emits before the adapter reuses it, so per-row subscriptions can
 * end there.
 */
open class RxViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Emits every time the holder is recycled, not just once.
     */
    val willRecycleSubject = PublishSubject<Unit>()
}

/**
 * Shows the latest list the items stream emits; the rows are bound by whoever subscribes to
 * viewBindingSubject, which emits on every bind.
 */
open class RxRecyclerViewAdapter<T, VH : RxViewHolder>(
        items: Observable<List<T>>,
        lifecycle: Observable.Transformer<List<T>, List<T>>,
        private val viewHolderFactory: (View) -> VH,
        // The project screen is the one caller that passes no row layout.
        @LayoutRes private val layoutResId: Int = R.layout.row_project) : RecyclerView.Adapter<VH>() {

    private var data: List<T> = listOf()
    val viewBindingSubject = PublishSubject<ViewBindingData<VH, T>>()

    init {
        // Each list replaces all the data and redraws every row; the subscription ends when
        // lifecycle completes the stream. Lists must arrive on the main thread, as the adapter is
        // notified here.
        items.compose(lifecycle).subscribe {
            data = it
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            viewHolderFactory(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Binds made before anyone subscribes are lost, which leaves those rows unbound.
        viewBindingSubject.onNext(ViewBindingData(holder, data[position], position))
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // Emitted after super, as the holder is about to be reused.
        holder.willRecycleSubject.onNext(Unit)
    }
}
