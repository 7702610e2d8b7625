/*
 * Form rows for choosing from a field's choices: a hint spinner for one answer, check boxes for
 * several, and radio buttons for one. On each user change a row first records itself as the
 * focused row, then writes into its FormFieldViewModel. Single answers are saved through the
 * field's view model, and multiple answers go through the form's view model. The check box and
 * radio rows rebuild their buttons on every bind, so buttons from a field that a recycled row
 * showed before do not remain.
 */
package com.elrilix.whitelabel.controller.form

import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.elrilix.whitelabel.widget.HintSpinner

/**
 * One option from a spinner whose hint shows while nothing is chosen; saved on selection.
 */
open class OptionsViewHolder(view: View, val controller: FormController) : FormViewHolder<FormFieldViewModel>(view) {
    private val spinner: HintSpinner = view.findViewById(R.id.spnOptions)

    init {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val chosen = viewModel.choices[position].id
                // A selection equal to the stored answer, such as one restored during bind,
                // changes nothing and saves nothing.
                if (chosen != viewModel.chosenAnswer) {
                    controller.focusedRow = adapterPosition
                    viewModel.chosenAnswer = chosen
                    viewModel.save()
                }
            }

            // The stored answer stays as it is when the spinner reports no selection.
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun bind(viewModel: FormFieldViewModel) {
        spinner.adapter = HintArrayAdapter(itemView.context, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, viewModel.choices.map { it.name }, R.string.select_option)
        // indexOfFirst yields -1 when no choice has the stored id, for instance before any answer
        // is given.
        spinner.setViewModelSelection(viewModel.choices.indexOfFirst { it.id == viewModel.chosenAnswer })
    }
}

/**
 * Nested options are offered as one list of "parent - child" choices.
 */
class NestedOptionsViewHolder(view: View, controller: FormController) : OptionsViewHolder(view, controller)

/**
 * A check box per option; each change is saved at once.
 */
class MultipleOptionsViewHolder(view: View, val controller: FormController) : FormViewHolder<FormFieldViewModel>(view) {
    override fun bind(viewModel: FormFieldViewModel) {
        val container = itemView.findViewById<RadioGroup>(R.id.containerOptions)
        // Clears out the buttons of whatever field this recycled row showed before.
        container.removeAllViews()
        viewModel.choices.forEach { option ->
            container.addView(CheckBox(itemView.context).apply {
                text = option.name
                // A box starts checked when the field's multi answers hold an entry for this
                // option's id.
                isChecked = viewModel.multiAnswers.any { it.multiAnswerId == option.id }
                // The listener is attached after isChecked is set, so the initial state does not
                // fire it and write an answer.
                setOnCheckedChangeListener { _, checked ->
                    controller.focusedRow = adapterPosition
                    // Unchecking passes false, so both adding and removing go through this one
                    // call; the !! requires every choice to have an id.
                    controller.viewModel.setMultiAnswer(viewModel, option.id!!, checked)
                }
            })
        }
    }
}

class RadioButtonViewHolder(view: View, val controller: FormController) : FormViewHolder<FormFieldViewModel>(view) {
    override fun bind(viewModel: FormFieldViewModel) {
        val container = itemView.findViewById<RadioGroup>(R.id.containerOptions)
        container.removeAllViews()
        viewModel.choices.forEach { option ->
            container.addView(RadioButton(itemView.context).apply {
                text = option.name
                // This is also set before the listener, for the same reason as with the check
                // boxes.
                isChecked = option.id == viewModel.chosenAnswer
                setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        controller.focusedRow = adapterPosition
                        viewModel.chosenAnswer = option.id
                        viewModel.save()
                    }
                }
            })
        }
    }
}
