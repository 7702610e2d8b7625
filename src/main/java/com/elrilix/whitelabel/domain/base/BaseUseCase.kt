package com.elrilix.whitelabel.domain.base

/**
 * Use cases are plain objects built with their inputs; run does the work on the calling thread
 * unless the use case moves it elsewhere.
 */
abstract class BaseUseCase {
    abstract fun run()
}

/**
 * Same contract as BaseUseCase, but run returns the result of the work.
 */
abstract class BaseUseCaseWithResult<T> {
    abstract fun run(): T
}

/**
 * Suspending variant, so run must be called from a coroutine.
 */
abstract class BaseUseCaseWithResultSuspend<T> {
    abstract suspend fun run(): T
}

/**
 * For use cases that finish later, e.g. after a network call.
 */
abstract class BaseUseCaseWithCallback {
    abstract fun run(callback: OnUseCaseFinished)
}

interface OnUseCaseFinished {
    fun onFinished()
}
