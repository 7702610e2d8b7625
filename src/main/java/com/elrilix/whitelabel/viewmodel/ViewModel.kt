/*
 * Base for view models: it records its own class in the bundle, holds subscriptions to release
 * together, and offers subjects that signal view and instance teardown so subscribers can stop
 * with takeUntil.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable

import rx.Subscription
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

abstract class ViewModel(val bundle: JvmBundle) {
  abstract val title: String

  var titleVariable = Variable("")
  val viewDestroyedSubject = PublishSubject<Unit>()
  var instanceDestroyedSubject = PublishSubject<Unit>()

  val intents: PublishSubject<IntentMessage> = PublishSubject()

  var compositeSubscription = CompositeSubscription()

  init {
    this.bundle.put(BUNDLE_CLASS_NAME, this::class)
  }

  fun addSubscription(subscription: Subscription) {
    compositeSubscription.add(subscription)
  }

  fun closeSubscriptions() {
    // Once unsubscribed, the composite also unsubscribes any subscription added later.
    compositeSubscription.unsubscribe()
  }

  open fun onViewCreate() {}

  open fun onViewDestroy() {
    viewDestroyedSubject.onNext(Unit)
  }

  open fun onActivated() {

  }

  open fun onDeactivated() {

  }

  /**
   * Emits before completing so takeUntil subscribers stop; afterwards both subjects are finished
   * and later calls emit nothing.
   */
  open fun onDestroy() {
    instanceDestroyedSubject.onNext(Unit)
    viewDestroyedSubject.onCompleted()
    instanceDestroyedSubject.onCompleted()
  }

  open fun saveState(): JvmBundle {
    return JvmBundle()
  }

  open fun restoreState(bundle: JvmBundle) {}

  companion object {
    val BUNDLE_CLASS_NAME = "ViewModel.class"
  }
}
