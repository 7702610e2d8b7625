/*
 * Lists the view model's reports through bindRecordList, with one record row each. Every bind sets
 * the row's title, a subtitle of the date plus status flags, a visible copy button and a click
 * that opens the form. Because rows are rebound when they are recycled, both listeners are set
 * again on each bind and act on the current pair.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel

/**
 * Tapping a report reopens it on its form; Copy makes a new report with the same values.
 */
class ReportListController : BaseController<ReportListViewModel> {
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: ReportListViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_record_list
    override val menuResId = R.menu.support_home

    override fun onBindView(view: View) {
        super.onBindView(view)
        bindRecordList(view, viewModel.reports.asObservable()) { holder, pair ->
            holder.title.text = pair.reportTitle
            // For example, a report that is not completed and not synchronised reads as its date,
            // then " - not completed", then " - not synchronised"; a completed, synchronised
            // report shows only the date.
            holder.subtitle.text = pair.report.createdAt.toSimpleString() +
                    (if (pair.notCompleted) " - not completed" else "") +
                    (if (pair.synchronized) "" else " - not synchronised")
            // The copy button of the record row is optional, so reports turn it on at every bind.
            holder.copyButton.setVisible(true)
            holder.copyButton.setOnClickListener {
                // Success does nothing here; only a failure shows a dialog.
                viewModel.copy(pair).bindToLifecycle(this)
                        .subscribe({}, { showErrorDialog("The report could not be copied.") })
            }
            holder.itemView.setOnClickListener {
                // The report is reopened on its form by reportId.
                router.pushController(RouterTransaction.with(FormController(FormViewModel.create(pair.reportId)))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler()))
            }
        }
    }
}
