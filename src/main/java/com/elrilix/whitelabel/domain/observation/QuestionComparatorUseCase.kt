package com.elrilix.whitelabel.domain.observation

import com.elrilix.whitelabel.model.Question

/**
 * Custom order of a category: the questions that list it come first, by their order; the rest
 * keep their relative order after them.
 */
class QuestionComparatorUseCase(private val categoryId: Long) : Comparator<Question> {
    override fun compare(q1: Question, q2: Question): Int {
        val custom1 = q1.customCategoryIds?.contains(categoryId) == true
        val custom2 = q2.customCategoryIds?.contains(categoryId) == true
        return when {
            custom1 && custom2 -> q1.order.compareTo(q2.order)
            custom1 -> -1
            custom2 -> 1
            else -> 0
        }
    }
}
