package com.elrilix.whitelabel.util

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * A value that can be watched: asObservable emits the current value first, then every later set.
 */
class Variable<T>(initial: T) {
    /**
     * The subject keeps the last value, so a late subscriber gets it at once.
     */
    private val subject = BehaviorSubject.create<T>(initial)

    /**
     * Setting emits synchronously on the caller's thread.
     */
    var value: T
        get() = subject.value
        set(value) = subject.onNext(value)

    fun asObservable(): Observable<T> = subject.asObservable()
}
