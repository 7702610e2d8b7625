/*
 * Reacts to each change of a card's expanded flag by updating its expanded state and redrawing the
 * card, unless the card has set its block flag.
 */
package com.elrilix.whitelabel.controller.observation

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class ExpandedObservable(initialValue: Boolean, private val cardView: QuestionCardView) : ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if(cardView.expandedDelegateBlocked) {
            // Resetting the flag here means only the next change is skipped.
            cardView.expandedDelegateBlocked = false
        } else {
            val model = cardView.viewModel
            if(newValue && model.expandedState.value == QuestionCardView.ExpandedState.COLLAPSED) {
                model.expandedState.value = QuestionCardView.ExpandedState.ANSWER
            }
            // Opening a collapsed card shows ANSWER. Closing draws COLLAPSED but leaves the stored
            // state as it was.
            val state = if(!newValue) QuestionCardView.ExpandedState.COLLAPSED else model.expandedState.value
            cardView.setupUIState(state)
        }
    }
}
