/*
 * Shows the project's observations in the searchable list. Each row uses the toolbox talk row
 * instead of the plain title row, adding a creation date and a progress marker. The parent
 * supplies search, the title and the click. bindViewHolder's cast holds because viewHolder builds
 * only TalkViewHolder rows. A tap pushes the observation screen with horizontal transitions.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

/**
 * The project's observations, newest first; tapping one reopens it.
 */
class ObservationListController : SearchableListController<Observation, ObservationListViewModel> {

    constructor(viewModel: ObservationListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    /**
     * This must return a TalkViewHolder, because bindViewHolder casts every holder to one.
     */
    override fun viewHolder(parent: ViewGroup) = ToolboxTalkListController.TalkViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.row_searchable_list_with_detail, parent, false))

    override fun bindViewHolder(viewHolder: ViewHolder, data: Observation) {
        // The parent sets the title and the click listener first.
        super.bindViewHolder(viewHolder, data)
        viewHolder as ToolboxTalkListController.TalkViewHolder
        // Only the date part of createdAt is shown.
        viewHolder.tvDate.text = DateOnlyDate.format(data.createdAt.time)
        // Marked until the server has the observation.
        viewHolder.progressView.setVisible(data.id == null)
    }

    override fun onItemClick(data: Observation) {
        // The observation is opened by _id and not id, because id stays null until the server has
        // the observation; a null _id throws here.
        router.pushController(RouterTransaction.with(ObservationController(ObservationViewModel.create(data._id!!)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}
