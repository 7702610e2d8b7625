package com.elrilix.whitelabel.util

import rx.Observable

/**
 * A command a view triggers without input, e.g. a button click through setRxCommand.
 */
class ViewCommand<T>(work: (Unit) -> Observable<T>) : Command<Unit, T>(work)
