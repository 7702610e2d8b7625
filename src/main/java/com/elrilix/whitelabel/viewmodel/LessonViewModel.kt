/*
 * Edits one lesson learned and keeps its stored row, photos and sync state in step. init loads the
 * lesson from the bundle's id, or stores a new one. It copies the lesson's values into Variables
 * for the screen and watches the lesson's non-deleted images. save checks those Variables, copies
 * them onto the lesson and calls touch. touch stamps the lesson, stores it and hands it to
 * syncHelper. Adding or removing a photo also calls touch, so photo changes are posted only once
 * the lesson is saved. onDestroy marks a lesson that was never saved as deleted.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Intent
import android.net.Uri
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewCommand
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * One lesson learned. A new lesson is stored at once, inactive, so its photos have an owner; it
 * becomes active when saved and is marked deleted if it is left unsaved.
 */
class LessonViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var shareManager: ShareManager
    @Inject lateinit var locationService: LocationService
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var config: Config
    @Inject lateinit var syncHelper: SyncHelper

    override var title = "Lesson Learned"

    val lesson: Lesson
    val types = LessonType.values().toList()
    val categories = LessonCategory.values().toList()
    val priorities = listOf(1, 2, 3, 4, 5)

    val description: Variable<String>
    val type: Variable<LessonType?>
    val category: Variable<LessonCategory?>
    val priority: Variable<Int?>
    val images = Variable<List<Image>>(listOf())
    /**
     * True when the lesson has a server id and no pending change. touch sets it to false.
     */
    val lessonSynchStatus = Variable<Boolean?>(false)
    var saved: Boolean

    /**
     * -1 when the server has the lesson as it is stored here, so it can be mailed straight away.
     */
    val currentLessonStatusBeforeEmailing: Int
        get() = if (lesson.id != null && lesson.dirtyAt == null) -1 else 0

    /**
     * save throws LessonVerificationException before it changes the lesson, so a rejected save
     * writes nothing.
     */
    val saveCommand = ViewCommand { observableFromBlock { save() } }

    init {
        DaggerService.appComponent.inject(this)
        title = config.lessonsLearnedSingle
        // When the bundle has no id, or the id finds no row, a new lesson is stored instead.
        lesson = bundle.long(KEY_LESSON_ID)?.let { db.getBlocking(Lesson::class.java, LessonTable.idQuery(it)) } ?: newLesson()
        // A controller rebuilt from the bundle reopens this lesson instead of starting another.
        bundle.put(KEY_LESSON_ID, lesson._id)
        // Follows isActive. Opening an already active lesson counts as saved, so touch posts its
        // changes and onDestroy leaves it alone. An inactive lesson that is opened and left is
        // marked deleted.
        saved = lesson.isActive
        description = Variable(lesson.description)
        type = Variable(lesson.type)
        category = Variable(lesson.category)
        // Priority is stored as a string. "3" becomes 3; a non-numeric value becomes null, and
        // save then asks for a priority.
        priority = Variable(lesson.priority?.toIntOrNull())
        lessonSynchStatus.value = lesson.id != null && lesson.dirtyAt == null
        // The !! needs _id to be set. newLesson stores the row before init reaches this line.
        db.getListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.LESSON, listOf(lesson._id!!)))
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(instanceDestroyedSubject)
                .subscribe { images.value = it }
    }

    private fun newLesson(): Lesson {
        // A new lesson starts with an empty description, a fresh client key, the user id (null
        // when nobody is signed in), today's date, and inactive.
        val lesson = Lesson(null, null, null, null, null, null, "", uniqueClientKey(),
                syncManager.accountManager.user?.id, ISO8601Date(), isActive = false)
        dbMetadata.putBlocking(lesson)
        return lesson
    }

    private fun save() {
        // Checks run in order and only the first gap is reported. A blank description with no type
        // gives only "Please enter a description." A description of spaces alone counts as blank.
        val missing = when {
            description.value.isBlank() -> "Please enter a description."
            type.value == null -> "Please choose a type."
            category.value == null -> "Please choose a category."
            priority.value == null -> "Please choose a priority."
            else -> null
        }
        if (missing != null) throw LessonVerificationException(missing)
        lesson.description = description.value.trim()
        lesson.type = type.value
        lesson.category = category.value
        // priority.value is non-null after the checks, so this stores "1" to "5".
        lesson.priority = priority.value.toString()
        lesson.isActive = true
        val location = locationService.currentLocation.value
        // Location is filled only once. A lesson that already has coordinates keeps them, and with
        // no known fix the fields stay empty.
        if (lesson.lat == null && location != null) {
            lesson.lat = location.latitude
            lesson.lng = location.longitude
            lesson.locationRadius = location.accuracy.toDouble()
            lesson.locationAge = location.age()
        }
        // Must come before touch, which returns early while the lesson is unsaved.
        saved = true
        touch()
    }

    /**
     * Marks a saved lesson for posting; an unsaved one is posted once it is saved.
     */
    private fun touch() {
        if (!saved) return
        lesson.dirtyAt = System.currentTimeMillis()
        lesson.synchronised = false
        // Keeps any server id the sync wrote meanwhile, so the lesson is not posted a second time.
        dbMetadata.putKeepingServerId(lesson)
        syncHelper.updateRootObject(lesson)
        lessonSynchStatus.value = false
    }

    fun onImageAdded(filename: String) {
        // Stores the image under the lesson's local id. The images list picks it up from the
        // database observer in init.
        ImageAddUseCase(dbMetadata, syncManager.accountManager, locationService.currentLocation.value, filename,
                lesson._id!!, ImageOwnerType.LESSON, true).run()
        touch()
    }

    fun onImageRemoved(image: Image) {
        // The image row is kept but marked deleted. The init query ignores deleted images, so the
        // image leaves the list.
        image.isDeleted = true
        image.dirtyAt = System.currentTimeMillis()
        dbMetadata.putKeepingServerId(image)
        touch()
    }

    fun sendLessonEmail() {
        // Builds the body from the stored lesson, not from the Variables, so edits that were not
        // saved are left out. A missing value prints as empty text.
        val text = listOf("Description: ${lesson.description}", "Type: ${lesson.type ?: ""}",
                "Category: ${lesson.category ?: ""}", "Priority: ${lesson.priority ?: ""}",
                "Date: ${lesson.createdAt.toSimpleString()}", "Photos: ${images.value.size}").joinToString("\n")
        // ACTION_SENDTO with a bare mailto: URI is handled only by email apps.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, config.lessonsLearnedSingle)
                .putExtra(Intent.EXTRA_TEXT, text)
        // The controller starts the intent. If no app can handle it, the controller shows these
        // texts.
        intents.onNext(IntentMessage(intent, "Email", "No email app is installed."))
    }

    fun restartLocationService() = locationService.start()

    /**
     * The location service runs only while the screen is active, so save uses the last fix taken
     * during that time.
     */
    override fun onActivated() {
        super.onActivated()
        locationService.start()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        locationService.stop()
    }

    override fun onDestroy() {
        // The row is only marked deleted. It gets no dirtyAt stamp and is not handed to
        // syncHelper.
        if (!saved) {
            lesson.isDeleted = true
            dbMetadata.putKeepingServerId(lesson)
        }
        super.onDestroy()
    }

    companion object {
        const val KEY_LESSON_ID = "LessonViewModel.lessonId"

        fun create() = LessonViewModel(JvmBundle())

        fun create(lessonId: Long) = LessonViewModel(JvmBundle().put(KEY_LESSON_ID, lessonId))
    }
}
