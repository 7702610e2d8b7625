/*
 * Wraps an asynchronous unit of work, built per call by workFactory, and refuses to start it while
 * a run is in progress or an outside condition is false. Each run's results and failures go to the
 * caller's Observable and also to the shared elements and errors streams. enabled republishes the
 * condition combined with the executing state. complete() drops the internal subscriptions,
 * including those of runs still going.
 */
package com.elrilix.whitelabel.util

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.BehaviorSubject
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.ReplaySubject

open class Command<Input, Output>(enabledIf: Observable<Boolean>, val workFactory: (Input) -> Observable<Output>) {

    private val _errors = PublishSubject<Throwable>()
    val errors = _errors.asObservable()

    private val _elements = PublishSubject<Output>()
    val elements = _elements.asObservable()

    private val _executing = Variable(false)
    val executing = _executing.asObservable().observeOn(AndroidSchedulers.mainThread())

    private val _enabled = BehaviorSubject<Boolean>(true)
    val enabled : Observable<Boolean> = _enabled.asObservable()
    private val subscriptions: MutableList<Subscription> = arrayListOf()

    val _enabledIf = enabledIf

    init {
        // enabled is false whenever enabledIf last emitted false or a run is executing; for
        // example, enabledIf true while executing gives false.
        subscriptions.add(Observable.combineLatest(enabledIf, executing, { isEnabled, isExecuting -> isEnabled && !isExecuting }).subscribe { _enabled.onNext(it) })
    }

    /**
     * Without a condition, only the executing state gates the command.
     */
    constructor(workFactory: (Input) -> Observable<Output>) : this(Observable.just(true), workFactory)

    fun complete() {
        subscriptions.forEach {
            it.unsubscribe()
        }
        subscriptions.clear()
    }

    fun execute(input: Input): Observable<Output> {
        // A ReplaySubject buffers the run's output, so a caller who subscribes after execute
        // returns still sees every element and the terminal event.
        val out = ReplaySubject<Output>()

        // `_enabled` follows `executing` on the main thread, so a run started just before is
        // checked on `_executing` itself.
        if ((_enabled.value ?: false) && !_executing.value) {
            _executing.value = true

            workFactory(input).subscribe({
                out.onNext(it)
            }, { err ->
                out.onError(err)
            }, {
                out.onCompleted()
            })

            // may still be null if the work already terminated during subscribe
            var subscription: Subscription? = null
            subscription = out.doOnTerminate {
                _executing.value = false
                subscriptions.remove(subscription)
            }.subscribe({ _elements.onNext(it) }, { _errors.onNext(it) })

            // If the work terminated synchronously, the removal above ran with null, so the
            // finished subscription is not added.
            if (!subscription!!.isUnsubscribed) subscriptions.add(subscription)
        } else {
            // A refused call fails twice over: the shared errors stream and the returned
            // Observable each get a "Not Enabled" error.
            val err = RuntimeException("Not Enabled")
            _errors.onNext(err)
            out.onError(err)
        }

        return out.asObservable()
    }
}
