package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.jakewharton.rxbinding.widget.AdapterViewItemSelectionEvent
import com.jakewharton.rxbinding.widget.AdapterViewSelectionEvent
import rx.functions.Func1
import rx.functions.Func2

private typealias CardData = ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>

/**
 * A null slot marks an image that is still being stored; the complete list follows.
 */
internal object ImagesFilter : Func1<Pair<MutableList<Image?>, Boolean>, Boolean> {
    // An empty list passes, since it holds no null slot.
    override fun call(pair: Pair<MutableList<Image?>, Boolean>): Boolean = pair.first.none { it == null }
}

internal object ImagesErrorHandler : (Throwable) -> Unit {
    /**
     * Errors are only printed.
     */
    override fun invoke(error: Throwable) = error.printStackTrace()
}

/**
 * Each emission becomes the new state, the previous new state the old one, and the count goes up.
 */
internal object StateTupleAccumulator : Func2<StateObservingTuple, QuestionCardView.ExpandedState, StateObservingTuple> {
    /**
     * E.g. (new ANSWER, old COLLAPSED, 1) followed by X gives (new X, old ANSWER, 2).
     */
    override fun call(tuple: StateObservingTuple, state: QuestionCardView.ExpandedState) =
            StateObservingTuple(state, tuple.newState, tuple.changeCount + 1)
}

/**
 * Only real selections pass; "nothing selected" would leave selectedItem null.
 */
internal object SeveritySelectionFilter : Func1<AdapterViewSelectionEvent, Boolean> {
    override fun call(event: AdapterViewSelectionEvent): Boolean = event is AdapterViewItemSelectionEvent
}

internal class ExpandedPositionMapper(private val data: CardData) : Func1<Int, Boolean> {
    /**
     * True only for the position of this card.
     */
    override fun call(position: Int): Boolean = position == data.position
}

/**
 * Picked images belong to the row that asked for them, not to whichever row is expanded when the
 * list is re-emitted.
 */
internal class ExpandedImagesFilter(private val rootViewModel: ObservationViewModel, private val data: CardData) : Func1<MutableList<Image?>, Boolean> {
    /**
     * The list itself is ignored; only the row that asked for the images lets it through.
     */
    override fun call(images: MutableList<Image?>): Boolean = rootViewModel.imagesPosition == data.position
}

internal class ExpandedAnswerFilter(rootViewModel: ObservationViewModel, private val data: CardData) : Func1<Int, Boolean> {
    /**
     * True only for the position of this card.
     */
    override fun call(position: Int): Boolean = position == data.position
}

internal class ExpandedPartyFilter(private val rootViewModel: ObservationViewModel, private val data: CardData) : Func1<String?, Boolean> {
    /**
     * The party value is ignored; it passes only while this card is expanded, and -1 matches no
     * card.
     */
    override fun call(party: String?): Boolean = rootViewModel.expandedPosition.value == data.position
}
