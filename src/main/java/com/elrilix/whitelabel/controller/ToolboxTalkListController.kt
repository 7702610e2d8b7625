/*
 * Shows toolbox talks as rows of a searchable list. The base SearchableListController drives the
 * list and calls viewHolder to create rows and bindViewHolder to fill them. Each row adds the
 * talk's creation date and a progress indicator that stays visible until the talk is synchronised.
 * Tapping a row opens a ToolboxTalkController for that project, topic and talk.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.bindView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicTalkPair

class ToolboxTalkListController : SearchableListController<ToolboxTopicTalkPair, ToolboxTalkListViewModel> {

    constructor(viewModel: ToolboxTalkListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    /**
     * attachToRoot is false so the list itself attaches the inflated row.
     */
    override fun viewHolder(parent: ViewGroup):
            TalkViewHolder = ToolboxTalkListController.TalkViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.row_searchable_list_with_detail, parent, false))

    override fun bindViewHolder(viewHolder: ViewHolder, data: ToolboxTopicTalkPair) {
        super.bindViewHolder(viewHolder, data)
        // This cast relies on every row coming from viewHolder above; any other holder type would
        // throw ClassCastException here.
        viewHolder as TalkViewHolder
        viewHolder.tvDate.text = DateOnlyDate.format(data.talk.createdAt.time)
        viewHolder.progressView.setVisible(!data.talk.synchronised)
        viewHolder.itemView.setOnClickListener {
            // The ids are read when the row is tapped, not when it is bound, and each !! throws if
            // that id is null at that moment.
            router.pushController(RouterTransaction.with(ToolboxTalkController(
                    ToolboxTalkViewModel.create(viewModel.project.id!!, data.topic.id!!, data.talk._id!!)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }

    class TalkViewHolder(view: View) : ViewHolder(view) {
        val tvDate: TextView by bindView(R.id.tvDate)
        /**
         * This id is taken from com.elrilix.healthcarerisk.R rather than this package's R, so the
         * row layout must contain a view with that id.
         */
        val progressView: View by bindView(com.elrilix.healthcarerisk.R.id.progress)
    }
}
