package com.elrilix.whitelabel.controller.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates layoutResId and hands the new view to onBindView, where subclasses wire it up.
 */
abstract class RefWatchingController : DaggerController {
    constructor() : super()
    constructor(args: Bundle?) : super(args)

    abstract val layoutResId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(layoutResId, container, false)
        // Subclasses wire the view before it is returned, so they must not assume it is attached
        // yet.
        onBindView(view)
        return view
    }

    open fun onBindView(view: View) {}
}
