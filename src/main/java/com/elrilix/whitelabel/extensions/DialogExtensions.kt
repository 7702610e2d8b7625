/*
 * Shows the app's alert dialogs from either a Context or a Conductor Controller. The Controller
 * versions use the controller's activity and do nothing when it returns null. The @JvmName
 * functions take the controller as a plain parameter. Their renames keep them from clashing on the
 * JVM with the extension functions, which compile to static methods with the same parameters.
 */
package com.elrilix.whitelabel.extensions

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import com.bluelinelabs.conductor.Controller

/**
 * OK runs onOkButtonClicked; the cancel button, shown only when given a text, just closes.
 */
fun showDialog(context: Context, title: String?, text: String?, okButtonString: String,
               onOkButtonClicked: (() -> Unit)? = null, cancelButtonString: String? = null) {
    val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(okButtonString) { _, _ -> onOkButtonClicked?.invoke() }
    // With a null listener, the negative button only dismisses the dialog.
    if (cancelButtonString != null) builder.setNegativeButton(cancelButtonString, null)
    builder.show()
}

fun Controller.showDialog(title: String?, text: String?, okButtonString: String,
                          onOkButtonClicked: (() -> Unit)? = null, cancelButtonString: String? = null) {
    activity?.let { showDialog(it, title, text, okButtonString, onOkButtonClicked, cancelButtonString) }
}

@JvmName("showDialogFor")
fun showDialog(controller: Controller, title: String?, text: String?, okButtonString: String,
               onOkButtonClicked: (() -> Unit)? = null, cancelButtonString: String? = null) =
        controller.showDialog(title, text, okButtonString, onOkButtonClicked, cancelButtonString)

/**
 * The title and button text are fixed strings; only the message comes from resources.
 */
fun showAttentionDialog(context: Context, @StringRes messageRes: Int) =
        showDialog(context, "Attention", context.getString(messageRes), "OK")

fun Controller.showAttentionDialog(@StringRes messageRes: Int) {
    activity?.let { showAttentionDialog(it, messageRes) }
}

/**
 * Emailing an item the server does not have yet needs the user's go-ahead.
 */
fun Controller.showNotSynchedEmailDialog(onConfirm: () -> Unit) =
        showDialog("Not Synched", "This item has not been synched with the server yet, so the email may "
                + "not include the latest changes. Send it anyway?", "Send", onConfirm, "Cancel")

@JvmName("showNotSynchedEmailDialogFor")
fun showNotSynchedEmailDialog(controller: Controller, onConfirm: () -> Unit) =
        controller.showNotSynchedEmailDialog(onConfirm)

/**
 * The callback runs however the dialog closes, OK or back.
 */
fun Controller.showErrorDialog(message: String, callback: () -> Unit = {}) {
    // This dialog has no cancel button. The OK button's null listener only dismisses, and the
    // dismiss listener fires for OK and back alike.
    val activity = activity ?: return
    AlertDialog.Builder(activity)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .setOnDismissListener { callback() }
            .show()
}

/**
 * Like showAttentionDialog, but takes a literal message and shows the system alert icon.
 */
fun Controller.showCustomDialogWithIcon(message: String) {
    val activity = activity ?: return
    AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Attention")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
}

/**
 * Callback for showSelectPictureDialog, given the index of the tapped item.
 */
interface OnItemSelected {
    fun onSelect(position: Int)
}

/**
 * Position 0 is the camera and 1 the gallery.
 */
fun Controller.showSelectPictureDialog(listener: OnItemSelected) {
    val activity = activity ?: return
    // which is the index into the item array, so the array's order fixes the positions.
    AlertDialog.Builder(activity)
            .setTitle("Add Photo")
            .setItems(arrayOf("Take Photo", "Choose from Gallery")) { _, which -> listener.onSelect(which) }
            .show()
}

fun Controller.showCopyAnswerDialog(onCopyOnce: () -> Unit, onCopyAndRemember: () -> Unit) {
    // Copy runs onCopyOnce, Always Copy runs onCopyAndRemember, and Cancel runs nothing.
    val activity = activity ?: return
    AlertDialog.Builder(activity)
            .setTitle("Copy Question")
            .setMessage("Copy this question with its answer?")
            .setPositiveButton("Copy") { _, _ -> onCopyOnce() }
            .setNeutralButton("Always Copy") { _, _ -> onCopyAndRemember() }
            .setNegativeButton("Cancel", null)
            .show()
}

/**
 * A forced update cannot be dismissed; its one button runs onUpdate.
 */
fun showUpdateDialog(controller: Controller, title: String, message: String, @StringRes buttonRes: Int, onUpdate: () -> Unit) {
    // Returns without showing a dialog when the controller has no activity, so onUpdate never runs
    // in that case.
    val activity = controller.activity ?: return
    AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(buttonRes) { _, _ -> onUpdate() }
            .show()
}
