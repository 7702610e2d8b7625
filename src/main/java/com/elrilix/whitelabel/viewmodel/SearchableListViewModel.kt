package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import rx.Observable

/**
 * A list filtered by the text in searchText; listData re-emits on every list or search change.
 */
abstract class SearchableListViewModel<T>(override var title: String, bundle: JvmBundle) : ViewModel(bundle) {
    /**
     * Called only with a non-empty search.
     */
    abstract val searchFilter: (T, String) -> Boolean
    open var searchPlaceholder: String = "Search"

    val unfilteredListData = Variable<List<T>>(listOf())
    val searchText = Variable("")

    open fun dataToString(data: T): String = data.toString()

    /**
     * Every read builds a new combined Observable, so keep one instance per subscriber.
     */
    open val listData: Observable<List<T>>
        get() = Observable.combineLatest(unfilteredListData.asObservable(), searchText.asObservable()) { list, search ->
            if (search.isEmpty()) list else list.filter { searchFilter(it, search) }
        }
}
