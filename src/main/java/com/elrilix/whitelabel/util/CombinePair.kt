package com.elrilix.whitelabel.util

import rx.functions.Func2

/**
 * Combiner for Observable.combineLatest that keeps both latest values as a Pair.
 */
class CombinePair<A, B> : Func2<A, B, Pair<A, B>> {
    /**
     * The first source's value is always the pair's first.
     */
    override fun call(first: A, second: B): Pair<A, B> = Pair(first, second)
}
