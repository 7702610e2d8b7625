package com.elrilix.whitelabel.syncmanager

import android.content.Context
import android.net.NetworkInfo
import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CabinetFileTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProcedureTable
import com.elrilix.whitelabel.db.ProcessFlowTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.Table
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.db.UserTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.Procedure
import com.elrilix.whitelabel.model.ProcessFlow
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.ISyncHelper
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Variable
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Brings the server's data into the database and posts what was made on the device.
 */
class SyncManager(val context: Context, val db: StorIOSQLite, val networkService: NetworkService,
                  val accountManager: AccountManager, val syncHelper: ISyncHelper) {

    /**
     * Starts as true so requests go through before the first connectivity event; requestSync
     * treats null as connected too.
     */
    val connected = Variable<Boolean?>(true)

    private val postDataManager = PostDataManager(db, networkService, DBScanHelper(db), context)
    /**
     * Read by requestSync outside the lock and written inside sync's synchronized block, hence
     * volatile.
     */
    @Volatile
    private var syncing = false
    private val syncRequests = PublishSubject<Unit>()

    init {
        // Edits come in bursts; one sync follows the last of them.
        syncRequests.debounce(1, TimeUnit.SECONDS).subscribe { sync().subscribeOn(Schedulers.io()).subscribe({ }, { }) }
        // If observing connectivity cannot start, the failure is only logged and connected stays
        // true, so syncs are still requested.
        try {
            ReactiveNetwork.observeNetworkConnectivity(context).subscribe({
                // Only a change from false to true triggers a sync; a previous null or true does
                // not.
                val wasConnected = connected.value
                connected.value = it.state == NetworkInfo.State.CONNECTED
                // Work kept while offline goes out as soon as the connection is back.
                if (wasConnected == false && connected.value == true) requestSync()
            }, { Log.w(TAG, "connectivity not observed", it) })
        } catch (e: Exception) {
            Log.w(TAG, "connectivity not observed", e)
        }
        // The helper gets this manager before it is asked to fetch.
        syncHelper.init(this)
        syncHelper.fetchData()
    }

    /**
     * Stores the session; a refused login fails with the server's HttpException.
     */
    fun login(username: String, password: String): Observable<User> = networkService.login(username, password).map {
        accountManager.token = it.token
        accountManager.user = it.user
        syncHelper.updateUserId(it.user.id)
        it.user
    }

    /**
     * Asks for a sync soon, unless one is running (it revalidates its roots itself) or there is no
     * connection.
     */
    fun requestSync() {
        // While a sync runs, requests are dropped rather than queued.
        if (!syncing && connected.value != false) syncRequests.onNext(Unit)
    }

    /**
     * Posts every root with unsynced data, one at a time. A root that fails stays in the graph and
     * is tried again on the next sync. One sync runs at a time; a second one waits for it.
     */
    fun sync(): Observable<Unit> = Observable.fromCallable {
        // Without a user the callable does nothing and still emits Unit. A second caller blocks
        // its own thread on the lock until the first sync ends.
        if (accountManager.hasUser) synchronized(this) {
            syncing = true
            try {
                postDataManager.scan.unsyncedRoots().forEach { root ->
                    val done = try {
                        // Each root is caught on its own, so one failure does not stop the roots
                        // after it.
                        postDataManager.postRoot(root)
                    } catch (e: Exception) {
                        Log.w(TAG, "${root.javaClass.simpleName} ${root._id} kept for the next sync", e)
                        false
                    }
                    // A false result from postRoot keeps the root, just as an exception does.
                    if (done) syncHelper.removeRootObject(root) else syncHelper.updateRootObject(root)
                }
            } finally {
                // Reset in finally, so a failing scan does not leave every later request dropped.
                syncing = false
            }
        }
    }

    /**
     * Runs in order and stops at the first failed request, since each fetch blocks and throws.
     * Images and signatures come last because they look up the local rows of answers, lessons and
     * talks stored before them.
     */
    fun fetchAll(): Observable<Unit> = Observable.fromCallable {
        fetchProjectsBlocking()
        fetchFormsAndReportsBlocking()
        fetchProceduresBlocking()
        fetchProcessFlowsBlocking()
        fetchToolboxTopicsAndTalksBlocking()
        fetch(CabinetFileTable, CabinetFile::class.java)
        fetch(CategoryTable, Category::class.java)
        fetch(QuestionTable, Question::class.java)
        fetch(ObservationTable, Observation::class.java)
        fetch(ObservationNoteTable, ObservationNote::class.java)
        fetch(AnswerTable, Answer::class.java)
        fetch(NoteTable, Note::class.java)
        fetch(CorrectiveActionTable, CorrectiveAction::class.java)
        // The server keeps one link an answer and user. It takes the place of the latest stored here
        // (one this device posted has no server id yet), unless that has changes not yet posted.
        fetch(InAssignee2AnswerTable, InAssignee2Answer::class.java) { link ->
            val local = db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.answerQuery(listOf(), listOfNotNull(link.answerId)))
                    .filter { it.user == link.user }.maxByOrNull { it._id!! }
            // With no local link, _id stays null and the server's link becomes a new row.
            if (local?.dirtyAt != null) null else link.copy(_id = local?._id)
        }
        fetch(ExAssignee2AnswerTable, ExAssignee2Answer::class.java)
        fetch(ExternalUserTable, ExternalUser::class.java)
        fetch(LessonTable, Lesson::class.java)
        fetch(UserTable, User::class.java)
        // Photos of answers, lessons and talks, and the talks' signatures, name their owner by its
        // server id; they belong under the owner's local row.
        val owners = mapOf(ImageOwnerType.ANSWER to AnswerTable, ImageOwnerType.LESSON to LessonTable, ImageOwnerType.TOOLBOX_TALK to ToolboxTalkTable)
        // An image is dropped if it has no owner id, its owner type is outside the map, or its
        // owner is not stored here. Example: an answer photo naming owner 42 is stored under the
        // local id of the answer whose server id is 42.
        fetch(ImageTable, Image::class.java) { image ->
            image.ownerId?.let { owners[image.ownerType]?.localId(db, it) }?.let { image.copy(ownerId = it) }
        }
        // Signatures of other owner types are dropped here; those of report fields come in with
        // their field.
        fetch(SignatureTable, Signature::class.java) { signature ->
            signature.ownerId?.takeIf { signature.ownerType == SignatureOwnerType.TOOLBOX_TALK }?.let { ToolboxTalkTable.localId(db, it) }
                    ?.let { signature.copy(ownerId = it) }
        }
    }

    /**
     * These return at once; without a user they do nothing, and a failure is only logged.
     */
    fun fetchProjects() = inBackground { fetchProjectsBlocking() }

    fun fetchFormsAndReports() = inBackground { fetchFormsAndReportsBlocking() }

    fun fetchProcedures() = inBackground { fetchProceduresBlocking() }

    fun fetchProcessFlows() = inBackground { fetchProcessFlowsBlocking() }

    fun fetchToolboxTopicsAndTalks() = inBackground { fetchToolboxTopicsAndTalksBlocking() }

    private fun fetchProjectsBlocking() = fetch(ProjectTable, Project::class.java)

    private fun fetchFormsAndReportsBlocking() {
        fetch(FormTable, Form::class.java)
        fetch(ReportTable, Report::class.java)
        // A field comes with its chosen options and media, which belong under its local row, as
        // does a drawing's image under the drawing's.
        fetch(ReportFieldTable, ReportField::class.java).forEach { field ->
            val id = field._id
            store(ReportField2MultiAnswerTable, ReportField2MultiAnswer::class.java, field.multiAnswers.orEmpty().map { it.copy(localReportFieldId = id) })
            // Signatures and sketches are stored before the images, since each image's owner is
            // the stored row's _id.
            val signatures = store(SignatureTable, Signature::class.java, field.signatures.orEmpty().map { it.copy(ownerId = id) })
            val sketches = store(SketchTable, Sketch::class.java, field.sketches.orEmpty().map { it.copy(ownerId = id) })
            // A signature or sketch held back by local changes adds no image.
            store(ImageTable, Image::class.java, (field.photos.orEmpty() + listOfNotNull(field.mapSnapshot)).map { it.copy(ownerId = id) } +
                    signatures.mapNotNull { it.image?.copy(ownerId = it._id) } + sketches.mapNotNull { it.image?.copy(ownerId = it._id) })
        }
    }

    private fun fetchProceduresBlocking() = fetch(ProcedureTable, Procedure::class.java)

    private fun fetchProcessFlowsBlocking() = fetch(ProcessFlowTable, ProcessFlow::class.java)

    private fun fetchToolboxTopicsAndTalksBlocking() {
        fetch(ToolboxTopicTable, ToolboxTopic::class.java)
        fetch(ToolboxTalkTable, ToolboxTalk::class.java)
        fetch(ToolboxNoteTable, ToolboxNote::class.java)
    }

    /**
     * Stores the server's rows, each as link gives it (null leaves it out).
     */
    private fun <T : DbModel> fetch(table: Table<T>, clazz: Class<T>, link: (T) -> T? = { it }) =
            store(table, clazz, networkService.fetch(table.TABLE, clazz).toBlocking().single().mapNotNull(link))

    /**
     * A row with local changes not yet posted keeps the local version. Returns the rows stored.
     */
    private fun <T : DbModel> store(table: Table<T>, clazz: Class<T>, items: List<T>): List<T> {
        // Server ids of rows with local changes. A row without a server id is never held back, as
        // null is never in the set.
        val dirty = db.getListBlocking(clazz, table.dirtyQuery()).mapNotNull { table.serverId(it) }.toSet()
        // Only the returned rows are written, so callers can skip the children of rows held back.
        return items.filter { table.serverId(it) !in dirty }.also { db.putListBlocking(it) }
    }

    // The screens show what is stored and follow its changes; a failed fetch leaves it as it was.
    private fun inBackground(block: () -> Unit) {
        if (accountManager.hasUser) {
            Observable.fromCallable(block).subscribeOn(Schedulers.io()).subscribe({ }, { Log.w(TAG, "fetch failed", it) })
        }
    }

    fun onLogout() {
        // Only the helper is stopped; stored rows and connectivity observation stay.
        syncHelper.stop()
    }

    companion object {
        private const val TAG = "SyncManager"
    }
}
