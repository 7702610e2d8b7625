/*
 * Lists the observation's question cards and sends picked images to one card. The adapter's
 * binding stream drives every card. Each bind first ends the streams of the holder's previous row,
 * then attaches the card to its row data, and then follows that row's expanded flag. The position
 * given to setRowListener is stored, and both onImagePicked overloads pass it to the view model's
 * onImageAdded. Streams the cards add to the shared compositeSubscription are ended when the
 * lifecycle completes.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.observation.QuestionCardView
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel
import rx.subscriptions.CompositeSubscription

/**
 * The observation's question cards; photos picked here go to the row that asked for them.
 */
class ObservationController : MediaPickingController<ObservationViewModel> {

    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: ObservationViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_observation
    override val menuResId = R.menu.support_home

    /**
     * Starts true and is handed to every card on each bind.
     */
    val connected = Variable(true)
    /**
     * -1 is the value before any call to setRowListener, and a pick made then passes -1 to the
     * view model.
     */
    private var rowListener = -1

    fun setRowListener(position: Int) {
        rowListener = position
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        val adapter = RxRecyclerViewAdapter<QuestionCardViewModel, ViewHolder>(viewModel.cards.asObservable(),
                bindToLifecycle(), ::ViewHolder, R.layout.row_question_card)
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }

        val compositeSubscription = CompositeSubscription()
        // The subject never emits; only its completion handler matters, and it unsubscribes
        // compositeSubscription once the lifecycle ends.
        bindToLifecycle(rx.lang.kotlin.PublishSubject<Unit>(), this)
                .subscribe({}, {}, { compositeSubscription.unsubscribe() })
        adapter.viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { data ->
                    val holder = data.viewHolder
                    // A holder can be bound again without being recycled; its old row's streams end first.
                    holder.willRecycleSubject.onNext(Unit)
                    val card = holder.card
                    // The binding data gives the card its holder, its answer and its adapter
                    // position.
                    card.setViewModel(data.data, compositeSubscription, viewModel, this,
                            ViewBindingData(holder, data.data.questionAnswer, data.position), connected)
                    // The card's first expanded value after a bind would be swallowed by the
                    // one-shot block its state stream sets, so the block is cleared before each write.
                    data.data.expanded.asObservable()
                            .takeUntil(holder.willRecycleSubject)
                            .subscribe {
                                card.expandedDelegateBlocked = false
                                card.expanded = it
                            }
                }
    }

    override fun onImagePicked(filename: String) {
        viewModel.onImageAdded(rowListener, filename)
    }

    /**
     * isEnd is ignored, so every image goes to the same row either way.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        viewModel.onImageAdded(rowListener, filename)
    }

    class ViewHolder(view: View) : RxViewHolder(view) {
        val card: QuestionCardView = view.findViewById(R.id.questionCard)
    }
}
