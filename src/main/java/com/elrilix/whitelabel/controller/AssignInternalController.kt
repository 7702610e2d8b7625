package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel

/**
 * Choosing a user assigns the answer to them and goes back to the card.
 */
class AssignInternalController : SearchableListController<GeneralAssigned, AssignInternalViewModel> {

    constructor(viewModel: AssignInternalViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun onItemClick(data: GeneralAssigned) {
        // Assigned before the pop, while this screen's view model is still in use.
        viewModel.assign(data)
        router.popController(this)
    }
}
