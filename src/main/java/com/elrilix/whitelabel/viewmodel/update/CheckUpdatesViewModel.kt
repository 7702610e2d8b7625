package com.elrilix.whitelabel.viewmodel.update

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.model.UpdateInformation
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.ViewModel
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * Base for the screens that check for a new app version; subclasses inject it through their own
 * AppComponent.inject, which fills these fields too.
 */
abstract class CheckUpdatesViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var service: NetworkService
    @Inject lateinit var dbMetadata: DbMetadataHelper

    /**
     * A PublishSubject only replays nothing, so a result that arrives before the screen subscribes
     * is lost.
     */
    val updates = PublishSubject<UpdateInformation>()

    /**
     * Asks the server each time the screen shows; without a connection nothing is emitted.
     */
    override fun onActivated() {
        // The base class runs first.
        super.onActivated()
        // takeUntil stops delivery once the instance is destroyed. The empty error handler drops
        // failures, so subscribers only ever see a successful answer.
        service.getUpdateInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(instanceDestroyedSubject)
                .subscribe({ updates.onNext(it) }, { })
    }
}
