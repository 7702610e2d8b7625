package com.elrilix.whitelabel.extensions

import android.view.View
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Returns nothing, so it ends a chain.
 */
infix fun Subscription.addToComposite(composite: CompositeSubscription) {
    composite.add(this)
}

/**
 * Writes every emitted item into the variable.
 */
infix fun <T> Observable<out T>.bindTo(variable: Variable<T>): Subscription =
        subscribe { variable.value = it }

/**
 * A click runs the command; the view is enabled only while the command is, for as long as the
 * controller's view lives.
 */
fun <O> View.setRxCommand(controller: Controller, command: Command<Unit, O>) {
    // The click listener stays after the enabled binding ends with the controller's view.
    setOnClickListener { command.execute(Unit) }
    command.enabled.bindToLifecycle(controller).subscribe { isEnabled = it }
}

/**
 * Runs the block on subscription, on the subscribing thread, and emits its result once.
 */
fun <T> observableFromBlock(block: () -> T): Observable<T> = Observable.fromCallable { block() }
