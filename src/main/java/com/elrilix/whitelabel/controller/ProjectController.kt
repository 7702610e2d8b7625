/*
 * Shows a project's sections as a list of rows and opens the matching screen when a row or one of
 * its buttons is tapped. onBindView feeds the view model's row items to an Rx adapter. For each
 * bound row it sets the title, follows the shared expandedPosition value to show or hide that
 * row's expansion, and wires the clicks. onRowClick turns a row item and an edit flag into the
 * next controller and pushes it onto the router. The per-row subscriptions are kept in a
 * CompositeSubscription that is unsubscribed when the controller's lifecycle completes.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.FileCabinetViewModel
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import com.elrilix.whitelabel.widget.ExpandableProjectView
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subscriptions.CompositeSubscription

class ProjectController : BaseController<ProjectViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: ProjectViewModel) : super(viewModel)

    override val layoutResId: Int = R.layout.controller_project

    override val menuResId: Int = R.menu.support_home

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Observable.just emits the whole row list once. The adapter creates holders through
        // ::ViewHolder, and bindToLifecycle ties its stream to this controller.
        val adapter = RxRecyclerViewAdapter(Observable.just(viewModel.rowItems),
                bindToLifecycle(),
                ::ViewHolder)

        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }

        // Holds one expandedPosition subscription per row bind. Subscriptions that takeUntil has
        // already ended stay in the set until it is unsubscribed.
        val compositeSubscription = CompositeSubscription()
        // Completes with the controller's lifecycle and releases the row subscriptions
        PublishSubject<Any>().bindToLifecycle(this)
                .subscribe({}, {}, { compositeSubscription.unsubscribe() })
        // Each emission carries a holder, its row item and its adapter position, and arrives
        // whenever a row is bound or rebound.
        adapter.viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { data ->
                    val holder = data.viewHolder
                    val item = data.data
                    holder.textView.text = viewModel.title(item)
                    // Ends when the holder is recycled, so it only follows the row it shows.
                    compositeSubscription.add(viewModel.expandedPosition.asObservable()
                            .takeUntil(holder.willRecycleSubject)
                            .subscribe { holder.expandableProjectView.expanded = it == data.position })
                    // The edit button passes forEdit true and the create button passes false. For
                    // MOBILE_FORMS, for example, this chooses the report list over the form list.
                    holder.btnEdit.setOnClickListener { onRowClick(item, true) }
                    holder.btnCreate.setOnClickListener { onRowClick(item, false) }
                    holder.itemView.setOnClickListener {
                        if (data.data.expandable)
                            // Works as a toggle. If row 2 is open and row 2 is tapped, the value
                            // becomes -1, which matches no position, so every row collapses.
                            // Tapping row 4 instead moves the expansion there, so at most one row
                            // is expanded at a time.
                            viewModel.expandedPosition.value = if (viewModel.expandedPosition.value == data.position) -1 else data.position
                        else {
                            // A row that cannot expand first collapses any open row, then
                            // navigates as a create tap.
                            viewModel.expandedPosition.value = -1
                            onRowClick(data.data, false)
                        }
                    }
                }
    }

    /**
     * The when must cover every ProjectItemViewModel case because its result is assigned. forEdit
     * only matters for MOBILE_FORMS, INSPECTIONS and TOOLBOX_TALKS. The id!! calls throw if the
     * project has no id, while the create-side lists take the whole project.
     */
    fun onRowClick(projectItemViewModel: ProjectItemViewModel, forEdit: Boolean) {
        val controller = when (projectItemViewModel) {
            ProjectItemViewModel.PROCEDURES ->
                FileListController(ProcedureListViewModel.create(viewModel.project.id!!))
            ProjectItemViewModel.FILE_CABINET ->
                FileListController(FileCabinetViewModel.create(viewModel.project.id!!))
            ProjectItemViewModel.MOBILE_FORMS ->
                if (forEdit)
                    ReportListController(ReportListViewModel.create(viewModel.project.id!!))
                else
                    FormListController(FormListViewModel.create(viewModel.project))
            ProjectItemViewModel.INSPECTIONS ->
                if (forEdit)
                    ObservationListController(ObservationListViewModel.create(viewModel.project.id!!))
                else
                    CategoryListController(CategoryListViewModel.create(viewModel.project))
            ProjectItemViewModel.TOOLBOX_TALKS ->
                if (forEdit)
                    ToolboxTalkListController(ToolboxTalkListViewModel.create(viewModel.project.id!!))
                else
                    ToolboxTopicListController(ToolboxTopicListViewModel.create(viewModel.project))
            ProjectItemViewModel.PROCESS_FLOWS ->
                FileListController(ProcessFlowListViewModel.create(viewModel.project.id!!))
        }
        // The same handler type is set for push and pop, so the slide runs both when the screen
        // opens and when the user goes back.
        router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    /**
     * Looks up each row's views once per holder. The !! on each lookup throws when the holder is
     * created if the row layout lacks any of these ids.
     */
    class ViewHolder(view: View) : RxViewHolder(view) {
        val expandableProjectView: ExpandableProjectView = view.findViewById<ExpandableProjectView>(R.id.expandableProjectView)!!
        val textView: TextView = view.findViewById<TextView>(R.id.textView)!!
        val btnEdit: Button = view.findViewById<Button>(R.id.btnEdit)!!
        val btnCreate: Button = view.findViewById<Button>(R.id.btnCreate)!!
    }
}
