package com.elrilix.whitelabel.util

import android.view.View
import com.bluelinelabs.conductor.Controller
import rx.Observable
import rx.subscriptions.Subscriptions

/**
 * Completes the stream (not just unsubscribes it) when the controller's view or the controller
 * itself is destroyed, so onCompleted handlers can release what they hold.
 */
fun <T> Observable<T>.bindToLifecycle(controller: Controller): Observable<T> =
        takeUntil(lifecycleEnd(controller))

/**
 * The extension compiles to the same static signature, so this one needs another JVM name.
 */
@JvmName("bindObservableToLifecycle")
fun <T> bindToLifecycle(observable: Observable<T>, controller: Controller): Observable<T> =
        observable.bindToLifecycle(controller)

/**
 * For compose, so a chain can bind without naming the stream.
 */
fun <T> Controller.bindToLifecycle(): Observable.Transformer<T, T> =
        Observable.Transformer { it.bindToLifecycle(this) }

/**
 * Whichever comes first, view or controller destroy, ends the stream; takeUntil stops after the
 * first emission.
 */
private fun lifecycleEnd(controller: Controller): Observable<Unit> = Observable.create { subscriber ->
    val listener = object : Controller.LifecycleListener() {
        override fun preDestroyView(controller: Controller, view: View) = end()
        override fun preDestroy(controller: Controller) = end()

        fun end() {
            subscriber.onNext(Unit)
            subscriber.onCompleted()
        }
    }
    controller.addLifecycleListener(listener)
    // Unsubscribing removes the listener, so the controller does not keep it.
    subscriber.add(Subscriptions.create { controller.removeLifecycleListener(listener) })
}
