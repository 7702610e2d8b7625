package com.elrilix.whitelabel.model

/**
 * One question card: the question, the answer being edited and the answer's notes and actions.
 */
data class QuestionAnswer(
    val user: User,
    val question: Question,
    var answer: Answer,
    var notes: List<Note>,
    var correctiveActions: List<CorrectiveAction>
)
