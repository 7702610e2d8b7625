/*
 * Callable handler that asks the user to confirm removing an image, using fixed English text. On
 * OK it hands the image itself and this handler to RemoveImageConfirmAction.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Image

internal class RemoveImageHandler(val cardView: QuestionCardView, val rootController: ObservationController)  : (Image) -> Unit {

    override fun invoke(image: Image) {
        showDialog(
                rootController,
                "Remove Image?",
                "Are you sure you want to remove this image?",
                "OK", RemoveImageConfirmAction(this, image),
                "Cancel")
    }

}
