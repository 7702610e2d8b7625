/*
 * A DrawController built with a SignatureViewModel, which makes save name the file with SIG and
 * call onSignatureComplete.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.viewmodel.SignatureViewModel

/**
 * The drawing screen with its printed-name field shown.
 */
class SignatureController : DrawController {
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: SignatureViewModel, listener: DrawCompleteListener) : super(viewModel, listener)
}
