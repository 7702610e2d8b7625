/*
 * Form rows for typed values and for values picked elsewhere. Text rows copy each edit into the
 * view model and save when the field loses focus; a flag keeps bind's own setText from counting as
 * an edit. Picker rows show the value on a button and open a date or time dialog or the location
 * screen. Date and time rows save and rebind at once, while the address comes back through the
 * form controller for the row kept in rowListener. The TextViewHolder subclasses change only the
 * keyboard's input type.
 */
package com.elrilix.whitelabel.controller.form

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.LocationPickerController
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import java.util.Calendar
import java.util.Locale

/**
 * Typing changes only the row's view model; the value is saved when the field loses the focus,
 * another row takes it (FormController.focusedRow) or the form's view goes away.
 */
open class TextViewHolder(view: View, val controller: FormController) : FormViewHolder<FormFieldViewModel>(view) {
    protected val editText: EditText = view.findViewById(R.id.etValue)
    /**
     * True only while bind is putting the stored text into the field.
     */
    private var binding = false

    init {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Skipped during bind, so loading the stored text is not recorded as a user edit.
                if (!binding) viewModel.text = s.toString()
            }
        })
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) controller.focusedRow = adapterPosition else viewModel.save()
        }
    }

    override fun bind(viewModel: FormFieldViewModel) {
        editText.hint = viewModel.data.field?.name
        // Raised around setText because setText calls the watcher before it returns.
        binding = true
        editText.setText(viewModel.text)
        binding = false
    }
}

class ReportTitleViewHolder(view: View, controller: FormController) : TextViewHolder(view, controller)

class NumberViewHolder(view: View, controller: FormController) : TextViewHolder(view, controller) {
    init {
        // Allows digits with a decimal point and a leading sign, e.g. -12.5.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
    }
}

class CurrencyViewHolder(view: View, controller: FormController) : TextViewHolder(view, controller) {
    init {
        // Same as numbers but without the sign flag, so the keyboard offers no minus sign, e.g.
        // 12.50.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }
}

/**
 * A value picked on another screen or in a dialog, shown on a button, with a button to remove it.
 */
abstract class PickerViewHolder(view: View, val controller: FormController) : FormViewHolder<FormFieldViewModel>(view) {
    private val valueButton: Button = view.findViewById(R.id.btnValue)
    private val clearButton: View = view.findViewById(R.id.btnClear)

    init {
        valueButton.setOnClickListener {
            controller.focusedRow = adapterPosition
            pick()
        }
        clearButton.setOnClickListener { clear() }
    }

    /**
     * null means there is no value yet, so the button shows emptyText and the clear button is
     * hidden.
     */
    abstract val value: String?
    abstract val emptyText: String
    abstract fun pick()
    abstract fun clear()

    override fun bind(viewModel: FormFieldViewModel) {
        valueButton.text = value ?: emptyText
        clearButton.setVisible(value != null)
    }
}

/**
 * DATE and TIME rows: the platform's picker dialogs, stored as yyyy-MM-dd and HH:mm.
 */
class ExternalPickerViewHolder(view: View, controller: FormController) : PickerViewHolder(view, controller) {
    /**
     * Read from the bound view model on each access, so one holder serves whichever of the two
     * types it was last bound to.
     */
    private val isDate get() = viewModel.viewType == FormFieldViewModel.ViewType.DATE

    override val value get() = if (isDate) viewModel.date else viewModel.time
    override val emptyText get() = if (isDate) "Choose Date" else "Choose Time"

    override fun pick() {
        val now = Calendar.getInstance()
        if (isDate) {
            // activity!! throws if the controller has no activity at this moment; the dialog opens
            // on today's date.
            DatePickerDialog(controller.activity!!, { _, year, month, day ->
                set(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
            }, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH]).show()
        } else {
            // The final true selects the 24-hour view.
            TimePickerDialog(controller.activity!!, { _, hour, minute ->
                set(String.format(Locale.US, "%02d:%02d", hour, minute))
            }, now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], true).show()
        }
    }

    /**
     * Clearing goes through the same path, so it saves null and hides the clear button.
     */
    override fun clear() = set(null)

    private fun set(value: String?) {
        if (isDate) viewModel.date = value else viewModel.time = value
        viewModel.save()
        // Rebinding refreshes the button text and the clear button's visibility, since the pick
        // happens outside the adapter's bind.
        bind(viewModel)
    }
}

/**
 * The address comes back from the location picker through FormController.onLocationPicked, for
 * the row left in rowListener.
 */
class AddressViewHolder(view: View, controller: FormController) : PickerViewHolder(view, controller) {
    override val value get() = viewModel.text
    override val emptyText get() = "Pick Location"

    override fun pick() {
        // The picked location is delivered to the form controller, which needs this position to
        // find the row.
        controller.rowListener = adapterPosition
        controller.router.pushController(RouterTransaction.with(LocationPickerController(LocationPickerViewModel.create(), controller))
                .pushChangeHandler(VerticalChangeHandler())
                .popChangeHandler(VerticalChangeHandler()))
    }

    override fun clear() {
        // Set here as well because the removal itself is handled by the controller, not by this
        // holder.
        controller.rowListener = adapterPosition
        controller.onLocationRemoved()
    }
}
