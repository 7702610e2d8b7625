package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import rx.Observable
import rx.lang.kotlin.PublishSubject

/**
 * A searchable list with one more condition, additionalFilter; an emission on
 * additionalFilterUpdated re-runs it after that condition changed.
 */
abstract class FilterableListViewModel<T>(bundle: JvmBundle) : SearchableListViewModel<T>("", bundle) {
    /**
     * Emissions carry no value; only their arrival matters.
     */
    val additionalFilterUpdated = PublishSubject<Unit?>()

    open fun additionalFilter(data: T): Boolean = true

    /**
     * startWith lets combineLatest emit before any update; without it, the list stays empty until
     * the first one. Each get builds a new observable.
     */
    override val listData: Observable<List<T>>
        get() = Observable.combineLatest(super.listData, additionalFilterUpdated.startWith(Unit)) { list, _ ->
            list.filter { additionalFilter(it) }
        }
}
