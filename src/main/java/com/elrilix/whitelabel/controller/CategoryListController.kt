/*
 * Lists categories through the shared searchable list; only the tap is handled here, by turning
 * the chosen category into an observation and opening its screen.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

/**
 * Choosing a category starts a new observation of it.
 */
class CategoryListController : SearchableListController<Category, CategoryListViewModel> {

    constructor(viewModel: CategoryListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun onItemClick(data: Category) {
        // startObservation runs before the ObservationController is built, and the same horizontal
        // slide is used for both push and pop.
        router.pushController(RouterTransaction.with(ObservationController(ObservationViewModel.create(viewModel.startObservation(data))))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}
