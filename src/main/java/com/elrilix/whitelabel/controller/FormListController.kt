/*
 * Lists forms and opens one in a FormController; the form's view model gets this list's
 * dbMetadata, accountManager and externalProjectId along with the form's id.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel

class FormListController : SearchableListController<Form, FormListViewModel> {
    constructor(viewModel: FormListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun onItemClick(data: Form) {
        // A form without an id cannot be opened: id!! throws on null.
        router.pushController(RouterTransaction.with(FormController(FormViewModel.create(viewModel.dbMetadata,
                viewModel.accountManager, data.id!!, viewModel.externalProjectId)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}
