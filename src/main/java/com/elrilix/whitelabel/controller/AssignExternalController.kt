package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel

/**
 * Choosing a contact assigns the answer to them and goes back to the card.
 */
class AssignExternalController : SearchableListController<ExternalUser, AssignExternalViewModel> {

    constructor(viewModel: AssignExternalViewModel) : super(viewModel)
    /**
     * Conductor builds the controller again from its Bundle after a restore.
     */
    constructor(bundle: Bundle) : super(bundle)

    override fun onItemClick(data: ExternalUser) {
        // Assigned before the pop, while this screen's view model is still in use.
        viewModel.assign(data)
        router.popController(this)
    }
}
