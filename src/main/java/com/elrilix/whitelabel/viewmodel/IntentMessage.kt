package com.elrilix.whitelabel.viewmodel

import android.content.Intent

/**
 * An intent for the controller to start; the texts make the error dialog shown when no app can
 * handle it.
 */
class IntentMessage(val intent: Intent, val titleForError: String, val messageForError: String)
