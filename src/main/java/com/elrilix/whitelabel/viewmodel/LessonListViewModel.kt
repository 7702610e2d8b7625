/*
 * Keeps a live list of the signed-in user's lessons for the list screen. init injects the
 * dependencies and takes the title from the config. It then subscribes to a database query for the
 * user's lessons. Each emission replaces lessons with only the active ones, until the instance is
 * destroyed.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/**
 * The signed-in user's saved lessons, newest first.
 */
class LessonListViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var shareManager: ShareManager
    @Inject lateinit var config: Config
    @Inject lateinit var syncHelper: SyncHelper

    /**
     * Placeholder that init overwrites with the config's display text.
     */
    override var title = "Lessons Learned"
    val lessons = Variable<List<Lesson>>(listOf())

    init {
        DaggerService.appComponent.inject(this)
        title = config.lessonsLearnedDisplay
        // Uses -1 as the user id when nobody is signed in. The isActive filter hides lessons that
        // LessonViewModel has stored but not yet saved.
        db.getListAsObservable(Lesson::class.java, LessonTable.userQuery(syncManager.accountManager.user?.id ?: -1L))
                .takeUntil(instanceDestroyedSubject)
                .map { list -> list.filter { it.isActive } }
                .subscribe { lessons.value = it }
    }

    companion object {
        fun create() = LessonListViewModel(JvmBundle())
    }
}
