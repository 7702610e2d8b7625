package com.elrilix.whitelabel.controller.form

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.elrilix.whitelabel.widget.loadBitmap

/**
 * A form row. The adapter binds through bindUnsafe with the row's view model, which must be the T
 * this holder was made for; the label, where the row has one, is set here.
 */
abstract class FormViewHolder<T : FormFieldViewModel>(view: View) : RecyclerView.ViewHolder(view) {
    protected lateinit var viewModel: T

    @Suppress("UNCHECKED_CAST")
    fun bindUnsafe(viewModel: FormFieldViewModel) {
        // With type erasure this cast is not checked here; a wrong view model fails later, where T
        // is used.
        this.viewModel = viewModel as T
        (itemView.findViewById<View>(R.id.tvLabel) as TextView?)?.text = viewModel.label
        bind(viewModel)
    }

    protected open fun bind(viewModel: T) {}

    open fun onAttach() {}

    open fun onDetach() {}
}

/**
 * Tapping a header shows or hides its fields; the row being edited is saved first, since the
 * rows move.
 */
class HeaderViewHolder(view: View, val controller: FormController) : FormViewHolder<HeaderFormFieldViewModel>(view) {
    init {
        view.setOnClickListener {
            // Set before the rows move, so the edited row is known to the controller when the
            // header changes the list.
            controller.focusedRow = adapterPosition
            viewModel.onHeaderClick()
        }
    }

    override fun bind(viewModel: HeaderFormFieldViewModel) {
        (itemView as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                if (viewModel.expanded) android.R.drawable.arrow_up_float else android.R.drawable.arrow_down_float, 0)
    }
}

/**
 * A paragraph: the field's own text, nothing to fill in.
 */
class FieldBackedViewHolder(view: View, controller: FormController) : FormViewHolder<FormFieldViewModel>(view)

class QuestionGroupViewHolder(view: View) : FormViewHolder<FormFieldViewModel>(view) {
    /**
     * Set on every bind, so a recycled group row stays bold.
     */
    override fun bind(viewModel: FormFieldViewModel) {
        (itemView as TextView).setTypeface(null, android.graphics.Typeface.BOLD)
    }
}

class DividerViewHolder(view: View, controller: FormController) : FormViewHolder<FormFieldViewModel>(view)

/**
 * Shows the picture the form gives for reference.
 */
class ImageReferenceViewHolder(view: View, controller: FormController) : FormViewHolder<FormFieldViewModel>(view) {
    override fun bind(viewModel: FormFieldViewModel) {
        val imageView = itemView.findViewById<ImageView>(R.id.ivReference)
        // Cleared first, so a recycled row does not show the previous row's picture while the new
        // one loads.
        imageView.setImageBitmap(null)
        viewModel.data.field?.imageUrl?.let { url ->
            loadBitmap(itemView.context, null, url, 1024).subscribe({ imageView.setImageBitmap(it) }, {})
        }
    }
}

/**
 * Saving runs the same checks as leaving the form.
 */
class BottomButtonsViewHolder(view: View, val controller: FormController) : FormViewHolder<FormFieldViewModel>(view) {
    init {
        view.findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Saving runs the same field checks as leaving the form.
            controller.closeControllerWithFieldsChecking()
        }
    }
}
