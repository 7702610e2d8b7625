/*
 * Lists lessons learned in the record-list layout under a create button whose label comes from
 * config. The button opens a LessonController on a new LessonViewModel, and a row opens one built
 * from that lesson's _id; both slide horizontally.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.LessonViewModel

class LessonListController : BaseController<LessonListViewModel> {
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: LessonListViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_record_list
    override val menuResId = R.menu.support_home

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<Button>(R.id.btnCreate).apply {
            setVisible(true)
            text = viewModel.config.createLessonsLearnedDisplay
            setOnClickListener { open(LessonViewModel.create()) }
        }
        bindRecordList(view, viewModel.lessons.asObservable()) { holder, lesson ->
            holder.title.text = lesson.description
            // Null parts are dropped before joining: an unsent lesson with no type reads "<date> -
            // not synchronised", and one with an id and no dirtyAt shows only date and type.
            holder.subtitle.text = listOfNotNull(lesson.createdAt.toSimpleString(), lesson.type?.toString(),
                    if (lesson.dirtyAt != null || lesson.id == null) "not synchronised" else null).joinToString(" - ")
            // Opening a row needs its stored _id; !! throws on null.
            holder.itemView.setOnClickListener { open(LessonViewModel.create(lesson._id!!)) }
        }
    }

    private fun open(lessonViewModel: LessonViewModel) {
        router.pushController(RouterTransaction.with(LessonController(lessonViewModel))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}
