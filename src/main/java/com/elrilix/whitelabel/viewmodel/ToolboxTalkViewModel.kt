/*
 * Backs the screen for one toolbox talk. init reads the topic and either loads an existing talk by
 * its local id or stores a new one. It writes the talk's local id back into the bundle, reads the
 * notes once, and keeps images and signatures current through live queries. Every stored edit ends
 * in touch(), which marks the talk dirty, stores it and passes it to the sync helper, so changes
 * reach the server through the talk. Notes stay in memory until saveAndFinishLater stores the
 * changed ones. sendEmail saves first, then emits a plain-text mail intent.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Intent
import android.net.Uri
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * One talk on a topic: the topic's texts, and the talk's photos, signatures and notes. A new
 * talk is stored as soon as it is opened, so its photos and signatures have an owner.
 */
class ToolboxTalkViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var shareManager: ShareManager
    @Inject lateinit var locationService: LocationService
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var config: Config
    @Inject lateinit var syncHelper: SyncHelper

    /**
     * Pairs a signature with its drawn image. Signatures whose image can't be found are left out
     * of signatures.
     */
    class SignatureImage(val signature: Signature, val image: Image)

    val externalProjectId: Long
    val topic: ToolboxTopic
    val talk: ToolboxTalk
    /**
     * Follows the topic's name rather than a fixed screen title.
     */
    override val title: String get() = topic.name
    val summary get() = topic.summary
    val importance get() = topic.importance
    val consider get() = topic.consider
    val discussion get() = topic.discussion

    val images = Variable<List<Image>>(listOf())
    val signatures = Variable<List<SignatureImage>>(listOf())
    val notes = Variable<List<ToolboxNote>>(listOf())
    /** True once the server has the talk as it is stored here. */
    val talkSynchStatus = Variable(false)
    /** Set once the talk has been submitted from this screen. */
    var updatedToolboxTalk = false

    init {
        DaggerService.appComponent.inject(this)
        // All three bundle ids are required; a missing one throws through the !! operator.
        externalProjectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
        topic = db.getBlocking(ToolboxTopic::class.java, ToolboxTopicTable.externalIdQuery(bundle.long(KEY_TOPIC_ID)!!))!!
        val talkId = bundle.long(KEY_TALK_ID)!!
        // NEW_TALK (-1) asks for a new stored talk. Any other value is a local id, and the talk
        // must exist or !! throws.
        talk = if (talkId != NEW_TALK) db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(talkId))!! else newTalk()
        // A controller rebuilt from the bundle reopens this talk instead of starting another.
        bundle.put(KEY_TALK_ID, talk._id)
        // A new talk starts as not synced, because it has no server id yet.
        talkSynchStatus.value = talk.id != null && talk.dirtyAt == null
        // Notes are read once, matched on the talk's local or server id. Later note edits live
        // only in notes.
        notes.value = db.getListBlocking(ToolboxNote::class.java, ToolboxNoteTable.talkQuery(talk._id, talk.id))

        // Deleted images are excluded, so flagging one as deleted drops it from images on the next
        // emission.
        db.getListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.TOOLBOX_TALK, listOf(talk._id!!)))
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(instanceDestroyedSubject)
                .subscribe { images.value = it }
        // map runs before observeOn, so the blocking image lookups in imageOf run on the thread
        // the query emits on, not on the main thread.
        db.getListAsObservable(Signature::class.java, SignatureTable.ownersQueryIgnoreDeleted(SignatureOwnerType.TOOLBOX_TALK, listOf(talk._id!!)))
                .map { list -> list.mapNotNull { signature -> imageOf(signature)?.let { SignatureImage(signature, it) } } }
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(instanceDestroyedSubject)
                .subscribe { signatures.value = it }
    }

    /**
     * Without a known location, latitude, longitude and accuracy stay null. topic.id must be set
     * or !! throws.
     */
    private fun newTalk(): ToolboxTalk {
        val location = locationService.currentLocation.value
        val talk = ToolboxTalk(null, null, System.currentTimeMillis(), ISO8601Date(), ISO8601Date(), null, uniqueClientKey(),
                externalProjectId, topic.id!!, accountManager.user?.id, location?.latitude, location?.longitude,
                location?.accuracy?.toDouble())
        // Stored at once, because init reads talk._id right after this returns.
        dbMetadata.putBlocking(talk)
        return talk
    }

    /**
     * Uses the image already attached to the signature; otherwise it looks up the image whose
     * owner is this signature's local id.
     */
    private fun imageOf(signature: Signature): Image? =
            signature.image ?: db.getBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.SIGNATURE, signature._id!!))

    /**
     * -1 when the server has the talk as it is now, so it can be mailed straight away.
     */
    val currentToolboxTalksStatusBeforeEmailing: Int get() = if (talk.id != null && talk.dirtyAt == null) -1 else 0

    fun onImageAdded(filename: String) {
        // The new image is owned by the talk's local id, so the images live query picks it up.
        ImageAddUseCase(dbMetadata, accountManager, locationService.currentLocation.value, filename, talk._id!!, ImageOwnerType.TOOLBOX_TALK, true).run()
        touch()
    }

    fun onImageRemoved(image: Image) {
        // The row is kept and flagged rather than deleted, so the removal can be posted.
        remove(image.apply { isDeleted = true })
    }

    /**
     * The signature is stored first so that its image can name it as owner.
     */
    fun onSignatureAdded(filename: String, name: String) {
        // Owned by the talk's local id, with no image yet.
        val signature = Signature(null, null, System.currentTimeMillis(), name, talk._id, SignatureOwnerType.TOOLBOX_TALK, null)
        dbMetadata.putBlocking(signature)
        // This call needs signature._id, which only exists after the first put.
        signature.image = ImageAddUseCase(dbMetadata, accountManager, locationService.currentLocation.value, filename,
                signature._id!!, ImageOwnerType.SIGNATURE, true).run()
        // Stored a second time so the row now carries its image.
        dbMetadata.putBlocking(signature)
        touch()
    }

    fun onSignatureRemoved(index: Int) {
        // An index outside the list does nothing.
        signatures.value.getOrNull(index)?.let { remove(it.signature.apply { isDeleted = true }) }
    }

    fun addToolboxNote() {
        // A signed-in user is required; !! throws without one.
        val author = accountManager.user!!.run { Author(id, username, firstName, lastName, companyName) }
        // The note exists only in notes until saveAndFinishLater stores it.
        notes.value = notes.value + ToolboxNote(null, null, System.currentTimeMillis(), "", author, talk._id, talk.id)
    }

    /**
     * A stored note is kept and marked deleted so the removal is posted; indexes stay valid.
     */
    fun removeToolboxNote(index: Int) {
        val note = notes.value.getOrNull(index) ?: return
        note.isDeleted = true
        // A note that was never stored is only flagged in memory; sendEmail skips flagged notes.
        if (note._id != null) remove(note)
        // A new list instance, so observers of notes see the change.
        notes.value = notes.value.toList()
    }

    /**
     * Stores the notes typed so far; empty new notes are dropped.
     */
    fun saveAndFinishLater() {
        // A stored note is written even when its text is blank, so clearing its text is saved. A
        // new note with blank text is skipped.
        val dirty = notes.value.filter { it.dirtyAt != null && (it._id != null || it.text.isNotBlank()) }
        dirty.forEach {
            dbMetadata.putKeepingServerId(it)
            // Stored; dirtyAt here now means "changed since stored".
            it.dirtyAt = null
        }
        // The talk is only marked for posting when at least one note was written.
        if (dirty.isNotEmpty()) touch()
    }

    fun submitForApproval() {
        saveAndFinishLater()
        // The end date is set in memory and then stored by touch().
        talk.endDate = ISO8601Date()
        touch()
        // Set for the caller, which reads it after submission.
        updatedToolboxTalk = true
    }

    fun restartLocationService() {
        locationService.start()
    }

    fun sendEmail() {
        saveAndFinishLater()
        // The body is Topic and Date lines, then one line per non-blank, non-deleted note, one per
        // signer, and a photo count. For example: "Topic: Ladders", "Date: …", "Note: checked",
        // "Signed by: A", "Photos: 2".
        val text = listOf("Topic: ${topic.name}", "Date: ${DateOnlyDate.format(talk.createdAt.time)}")
                .plus(notes.value.filter { !it.isDeleted && it.text.isNotBlank() }.map { "Note: ${it.text}" })
                .plus(signatures.value.map { "Signed by: ${it.signature.name}" })
                .plus("Photos: ${images.value.size}")
                .joinToString("\n")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "${config.toolboxTalksSingle}: ${topic.name}")
                .putExtra(Intent.EXTRA_TEXT, text)
        // The message carries the chooser title and the text to show when no mail app can take the
        // intent.
        intents.onNext(IntentMessage(intent, "Email", "No email app is installed."))
    }

    private fun remove(item: DirtyStateDbModel) {
        // The dirty stamp marks the change for posting, and the server id is kept so the sync can
        // match the row.
        item.dirtyAt = System.currentTimeMillis()
        dbMetadata.putKeepingServerId(item)
        touch()
    }

    /**
     * Any change marks the talk for posting.
     */
    private fun touch() {
        // The dirty stamp, the cleared synchronised flag and the stored row together make the sync
        // helper post the talk.
        talk.dirtyAt = System.currentTimeMillis()
        talk.synchronised = false
        dbMetadata.putKeepingServerId(talk)
        syncHelper.updateRootObject(talk)
        // The screen shows the talk as not synced until a later update sets this back to true.
        talkSynchStatus.value = false
    }

    companion object {
        val KEY_EXTERNAL_PROJECT_ID = "ToolboxTalkViewModel.projectId"
        val KEY_TOPIC_ID = "ToolboxTalkViewModel.topicId"
        val KEY_TALK_ID = "ToolboxTalkViewModel.talkId"
        /**
         * The talk id that asks init to create a talk instead of loading one.
         */
        const val NEW_TALK = -1L

        /**
         * Takes the project's external id, the topic's external id and either a talk's local id or
         * NEW_TALK.
         */
        fun create(projectId: Long, topicId: Long, talkId: Long) = ToolboxTalkViewModel(JvmBundle()
                .put(KEY_EXTERNAL_PROJECT_ID, projectId).put(KEY_TOPIC_ID, topicId).put(KEY_TALK_ID, talkId))
    }
}
