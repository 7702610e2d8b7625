package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.widget.AssigneeTextContainer
import com.elrilix.whitelabel.widget.MultiTextContainer
import com.elrilix.whitelabel.widget.TwoColumnMultiImageContainerRecycled
import rx.functions.Action1

// Fill the card's containers. The card's listeners are read when a row is tapped, since the
// first emission comes before the card has set them.

/**
 * The second value is the connection flag, passed on as uploadStatus.
 */
internal class ImagesSubscriber(private val cardView: QuestionCardView) : Action1<Pair<MutableList<Image?>, Boolean>> {
    override fun call(pair: Pair<MutableList<Image?>, Boolean>) {
        // Null slots are dropped, so the callback indices refer to this filtered list.
        val images = pair.first.filterNotNull()
        cardView.findViewById<TwoColumnMultiImageContainerRecycled>(R.id.containerImages).setImages(
                canDelete = true,
                userId = cardView.viewModel.userId,
                image = images,
                onImageDelete = { cardView.photoRemoveListener(images[it]) },
                onImageClick = { index, view -> cardView.photoClickListener(images[index], view) },
                uploadStatus = pair.second)
    }
}

internal class NotesSubscriber(private val cardView: QuestionCardView) : Action1<List<Note>> {
    override fun call(notes: List<Note>) {
        cardView.findViewById<MultiTextContainer>(R.id.containerNotes).setFields(notes, cardView.viewModel.userId, -1L,
                { cardView.noteRemoveListener(notes[it], it) })
    }
}

/**
 * The assignees share the issue section with the corrective actions, so they are refreshed here
 * too.
 */
internal class CorrectiveActionsSubscriber(private val cardView: QuestionCardView) : Action1<List<CorrectiveAction>> {
    override fun call(actions: List<CorrectiveAction>) {
        cardView.findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).setFields(actions, cardView.viewModel.userId, -1L,
                { cardView.correctiveActionRemoveListener(actions[it], it) })
        // Read from the card's view model on each corrective-action emission.
        val assignees = cardView.viewModel.assignees()
        cardView.findViewById<AssigneeTextContainer>(R.id.containerAssignees).apply {
            setAssignees(assignees, { cardView.assigneeRemoveListener(it) })
            // Assignment happens on another screen, so the card's state is unchanged when the
            // first assignee arrives.
            if (cardView.expandedState != QuestionCardView.ExpandedState.COLLAPSED && cardView.expandedState != QuestionCardView.ExpandedState.ANSWER) {
                // An empty list hides the container.
                setVisible(assignees.isNotEmpty())
            }
        }
    }
}
