package com.elrilix.whitelabel.viewmodel

/**
 * A lesson that cannot be saved yet; errorMessage tells the user what is missing.
 */
class LessonVerificationException(val errorMessage: String) : Exception(errorMessage)
