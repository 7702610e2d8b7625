package com.elrilix.whitelabel.run

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.elrilix.whitelabel.DeepLinkActivity
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/**
 * The host for `./run`: reads one command a line from standard input and prints what the app
 * shows after each (see [AppDriver]).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.SCREEN, shadows = [DecodingMediaStore::class])
class AppHost {
    @Test
    fun run() {
        // The seed file comes from the "seed" system property and defaults to
        // stubs/server/seed.json.
        val driver = AppDriver(File(System.getProperty("seed", "stubs/server/seed.json")))
        print(driver.start())
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // End of input counts as quit; blank lines print nothing.
            val line = input.readLine()?.trim() ?: break
            if (line == "quit" || line == "exit") break
            if (line.isNotEmpty()) print(driver.command(line))
        }
        driver.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // A plain main cannot run under Robolectric, so JUnitCore runs the test. The exit
            // status is 0 only when it passed.
            val result = JUnitCore().run(AppHost::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/**
 * Starts the server stand-in and MainActivity under Robolectric and runs the typed commands of
 * `./run` on them, answering with the visible screen as text. It also plays the parts a device and
 * other apps play: camera, gallery, location, push messages, deep links. Used by ./run and tests.
 */
class AppDriver(seed: File, port: Int = 8089) {
    companion object {
        /** A tall screen, so that long forms and lists are laid out whole and can be read and tapped. */
        const val SCREEN = "w411dp-h3000dp"
    }

    val server = StubServer(seed, port)
    lateinit var main: ActivityController<MainActivity>
    private val out = StringBuilder()
    /**
     * Set by reportOutgoing to the newest camera or gallery request and cleared by answerForResult
     * once answered.
     */
    private var pendingForResult: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
    /**
     * Number of Crashlytics records already printed, so each answer prints only new ones.
     */
    private var crashReports = 0
    private var notified = listOf<android.app.Notification>()
    /**
     * The network info saved by "network off", given back on the next "network on".
     */
    private var network: android.net.NetworkInfo? = null

    private val activity: Activity get() = main.get()

    fun start(): String {
        server.start()
        // A device has these folders; the camera code writes into Pictures without making it.
        File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_PICTURES).mkdirs()
        // Every permission the manifest requests is granted, so no permission request waits for an
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*activityPermissions())
        // FileProvider keeps the folders of the first start in this JVM; each start has new ones.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return screen()
    }

    fun stop() {
        // Ends the activity, so that no frame of its views runs after the app is gone (the next test).
        if (::main.isInitialized) listOf({ main.pause() }, { main.stop() }, { main.destroy() }).forEach { runCatching(it) }
        server.stop()
    }

    /** Runs one typed command and answers with what happened and the screen after it. */
    fun command(line: String): String {
        try {
            // A failing command prints its error above the screen instead of ending the session.
            run(line)
        } catch (e: Throwable) {
            println("error: $e")
        }
        settle()
        return screen()
    }

    private fun println(line: Any?) {
        out.append(line).append('\n')
    }

    private fun activityPermissions(): Array<String> {
        val info = RuntimeEnvironment.getApplication().packageManager.getPackageInfo(
                RuntimeEnvironment.getApplication().packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
        return info.requestedPermissions ?: arrayOf()
    }

    private fun run(line: String) {
        // "type name John Smith" splits into "type" and "name John Smith".
        val parts = line.split(Regex("\\s+"), limit = 2)
        val arg = parts.getOrElse(1) { "" }
        when (parts[0]) {
            "screen" -> {}
            "tap" -> click(find(arg) ?: throw IllegalArgumentException("no view '$arg'"))
            "type" -> {
                // A field is named by its id, or by its label (hint) in quotes when that has spaces.
                val (id, text) = if (arg.startsWith('"')) arg.drop(1).substringBefore('"') to arg.drop(1).substringAfter('"').trim()
                        else arg.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                // `type "First name" Ann` finds the field labelled First name and types Ann.
                val view = find(id, editable = true) as? EditText ?: throw IllegalArgumentException("no text field '$id'")
                // Focus comes first, so that clearFocus below fires the field's focus-change
                // listener.
                view.requestFocus()
                view.setText(text)
                // Leaving the field is what saves it in the forms.
                view.clearFocus()
            }
            "menu" -> shadowOf(activity).clickMenuItem(activity.resources.getIdentifier(arg, "id", activity.packageName))
            "back" -> activity.onBackPressed()
            "wait" -> settle(15000, untilChange = true)
            "shot" -> shot(File(arg))
            "camera" -> answerForResult { intent ->
                val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                // Without EXTRA_OUTPUT nothing is copied, and the answer is an empty RESULT_OK
                // intent.
                if (output != null) copyTo(File(arg), output)
                Intent()
            }
            "gallery" -> answerForResult {
                // "gallery a.jpg b.jpg" gives data a.jpg and clipData a.jpg, b.jpg. A single file
                // sets data only.
                val uris = arg.split(Regex("\\s+")).map { Uri.fromFile(File(it).absoluteFile) }
                Intent().apply {
                    data = uris.first()
                    if (uris.size > 1) {
                        clipData = ClipData.newRawUri("images", uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
                    }
                }
            }
            "location" -> {
                // Needs two numbers, as in "location 52.1 4.3"; fewer throw.
                val (lat, lng) = arg.split(Regex("\\s+")).map { it.toDouble() }
                val manager = activity.getSystemService(LocationManager::class.java)
                // Both providers get the same fix, whichever one the app listens to.
                for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                    shadowOf(manager).setProviderEnabled(provider, true)
                    shadowOf(manager).simulateLocation(Location(provider).apply {
                        latitude = lat; longitude = lng; time = System.currentTimeMillis()
                    })
                }
            }
            "push" -> {
                // Only key=value words are kept, split at the first '=': "push type=card id=7"
                // gives type→card, id→7.
                val data = arg.split(Regex("\\s+")).filter { it.contains('=') }
                        .associate { it.substringBefore('=') to it.substringAfter('=') }
                messagingService().onMessageReceived(RemoteMessage("host", data, null))
            }
            "token" -> {
                // The token is stored before onNewToken, so a read of the current token during it
                // finds the new one.
                FirebaseInstanceId.getInstance().setToken(arg)
                messagingService().onNewToken(arg)
            }
            "link" -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(arg))
                // DeepLinkActivity stores the link and starts MainActivity; deliverToMain hands
                // that start to the running activity.
                Robolectric.buildActivity(DeepLinkActivity::class.java, intent).setup()
                deliverToMain()
            }
            "scan" -> com.elrilix.whitelabel.stubs.QrCamera.see(arg)
            "draw" -> {
                // A finger stroke across the view, corner to corner.
                val view = find(arg) ?: throw IllegalArgumentException("no view '$arg'")
                // All four events share one down time. On a 400×200 view the stroke runs from
                // (80,40) through (200,100) to (320,160).
                val time = android.os.SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN to 0.2f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_MOVE to 0.8f, MotionEvent.ACTION_UP to 0.8f)
                        .forEach { (action, at) -> view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width * at, view.height * at, 0)) }
            }
            "select" -> {
                val (id, text) = arg.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                val view = find(id) as? android.widget.AdapterView<*> ?: throw IllegalArgumentException("no list '$id'")
                // The first item whose text matches, ignoring case.
                val index = (0 until view.count).firstOrNull { view.getItemAtPosition(it).toString().equals(text, true) }
                        ?: throw IllegalArgumentException("no item '$text'")
                view.setSelection(index)
            }
            "home" -> main.pause().stop()
            "return" -> main.restart().start().resume()
            // A new launch in the same process (the stored sign-in and data stay).
            "restart" -> main = main.pause().stop().destroy().let { Robolectric.buildActivity(MainActivity::class.java).setup() }
            "notification" -> deliverToMain()
            // The server's admin turns a user off (the forced logout).
            "deactivate" -> server.setActive(arg, false)
            "network" -> {
                // The connection drops or comes back; the app hears of it through its network callbacks.
                val manager = activity.getSystemService(android.net.ConnectivityManager::class.java)
                // "off" keeps the current info, or the one kept before if none is active.
                if (arg == "off") network = manager.activeNetworkInfo ?: network
                shadowOf(manager).setActiveNetworkInfo(if (arg == "off") null else network ?: manager.activeNetworkInfo)
                // Callbacks need a Network object even when none is active.
                val net = manager.activeNetwork ?: org.robolectric.shadows.ShadowNetwork.newInstance(0)
                shadowOf(manager).networkCallbacks.forEach { if (arg == "off") it.onLost(net) else it.onAvailable(net) }
            }
            else -> println("commands: screen, tap, type, menu, back, wait, shot, camera, gallery, location, push, token, link, scan, draw, select, notification, network, home, return, restart, deactivate, quit")
        }
    }

    /**
     * Each call builds and creates a new service instance.
     */
    private fun messagingService() = Robolectric.setupService(CCSFirebaseMessagingService::class.java)

    /** Hands an intent the app started for itself (deep link, notification) to the running MainActivity. */
    private fun deliverToMain() {
        val app = RuntimeEnvironment.getApplication()
        // Drains every recorded start. Only the last one aimed at MainActivity is delivered, and
        // the newest notification's intent is the fallback.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val notification = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
                .allNotifications.lastOrNull()?.contentIntent?.let { shadowOf(it).savedIntent }
        val intent = started.lastOrNull { it.component?.className == MainActivity::class.java.name }
                ?: notification ?: return
        // As on a device: the activity pauses, gets the intent, and resumes (where stored links open).
        main.pause()
        main.newIntent(intent)
        main.resume()
    }

    private fun answerForResult(result: (Intent) -> Intent) {
        // A request already printed by reportOutgoing is answered first. Otherwise the next
        // recorded one is, and none is an error.
        val pending = pendingForResult ?: shadowOf(activity).nextStartedActivityForResult
                ?: throw IllegalStateException("nothing asked for a result")
        pendingForResult = null
        shadowOf(activity).receiveResult(pending.intent, Activity.RESULT_OK, result(pending.intent))
    }

    private fun copyTo(image: File, uri: Uri) {
        // A null stream throws here, and command prints it as an error.
        activity.contentResolver.openOutputStream(uri)!!.use { out -> image.inputStream().use { it.copyTo(out) } }
    }

    /**
     * Runs the main looper until the app is quiet or the time is up; with [untilChange], until the
     * screen differs from what it was (background work such as a fetch has answered).
     */
    private fun settle(millis: Long = 1500, untilChange: Boolean = false) {
        // Ends after 5 quiet rounds in a row, each about 50 ms of looper time plus 40 ms of real
        // time, or at the deadline. "wait" allows 15 s.
        val end = System.currentTimeMillis() + millis
        val looper = shadowOf(Looper.getMainLooper())
        val before = if (untilChange) screenText() else null
        var quiet = 0
        while (System.currentTimeMillis() < end && quiet < 5) {
            // Advances the looper's clock and runs due tasks. The sleep gives background threads
            // real time to answer.
            looper.idleFor(Duration.ofMillis(50))
            // With untilChange, a round is quiet only once the screen differs from before. Any
            // busy round starts the count again.
            quiet = if (looper.isIdle && (before == null || screenText() != before)) quiet + 1 else 0
            Thread.sleep(40)
        }
        reportOutgoing()
    }

    /**
     * Views without text count as "", so a change of layout alone also counts as a change.
     */
    private fun screenText() = roots().flatMap { views(it).filter { v -> v.isShown }.map { v -> (v as? TextView)?.text?.toString() ?: "" }.toList() }

    /** Prints what the app asked of other apps; camera and gallery requests wait for their command. */
    private fun reportOutgoing() {
        val app = RuntimeEnvironment.getApplication()
        // A plain startActivity is recorded here too, with request code -1; permissions are granted
        // up front, so their requests wait for no answer.
        generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .filter { it.requestCode >= 0 && it.intent.action != android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS }.forEach {
            // Only the newest request stays pending.
            pendingForResult = it
            println("[asks for a result: ${describe(it.intent)}]")
        }
        // This drains the list, so the app's own activity starts are dropped here and
        // deliverToMain sees only later ones.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach {
            if (it.component?.packageName != app.packageName) println("[starts: ${describe(it)}]")
        }
        // The system runs the app's own services when asked (background sync while stopped).
        generateSequence { shadowOf(app).nextStartedService }.filter { it.component?.packageName == app.packageName }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            val service = Class.forName(intent.component!!.className) as Class<android.app.Service>
            // Flags 0, start id 1.
            Robolectric.buildService(service, intent).create().startCommand(0, 1)
            println("[runs service: ${service.simpleName}]")
        }
        // Notifications as the status bar shows them.
        val shown = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications
        // Compared with the list of the previous call, so each notification prints once.
        shown.filter { it !in notified }.forEach { n ->
            println("[notification: ${n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)}: ${n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)}]")
        }
        notified = shown
        val reports = FirebaseCrashlytics.getInstance().records
        reports.drop(crashReports).forEach { println("[crash report: $it]") }
        crashReports = reports.size
    }

    private fun describe(intent: Intent): String {
        // A chooser carries the real intent in EXTRA_INTENT; that inner intent is the one
        // described.
        val target = (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent)
        val extras = target.extras?.keySet()?.filter { it != Intent.EXTRA_INTENT }
                ?.joinToString { key -> "$key=${target.extras?.get(key)?.let { if (it is Array<*>) it.joinToString() else it }}" }
        return listOfNotNull(target.action, target.dataString, target.type, extras?.takeIf { it.isNotEmpty() }).joinToString(" ")
    }

    private fun click(view: View) {
        // An item of a list (a dialog's choices, a spinner's popup) is picked through its list.
        var item: View? = view
        // Climbs to the view whose parent is an AdapterView, if there is one.
        while (item != null && item.parent !is android.widget.AdapterView<*>) item = item.parent as? View
        val list = item?.parent as? android.widget.AdapterView<*>
        if (item != null && list != null) {
            val position = list.getPositionForView(item)
            list.performItemClick(item, position, list.getItemIdAtPosition(position))
            return
        }
        var target: View? = view
        // Otherwise the nearest clickable ancestor takes the click, as a tap on a row's text
        // would. Without one, the view itself does.
        while (target != null && !target.isClickable && target !is CompoundButton) target = target.parent as? View
        (target ?: view).performClick()
    }

    private fun roots(): List<View> =
            listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun find(key: String, editable: Boolean = false): View? {
        // The app's id first, then the platform's; 0 when neither has the name.
        val id = activity.resources.getIdentifier(key, "id", activity.packageName)
                .takeIf { it != 0 } ?: activity.resources.getIdentifier(key, "id", "android")
        for (root in roots().reversed()) {
            // Rows repeat their ids: the shown one is meant.
            if (id != 0) views(root).firstOrNull { it.id == id && it.isShown }?.let { return it }
            // Matches text or hint, ignoring case. With editable, only EditTexts match.
            views(root).firstOrNull { it is TextView && (!editable || it is EditText) && it.isShown && (it.text.toString().equals(key, true) || it.hint?.toString().equals(key, true)) }?.let { return it }
        }
        return null
    }

    /**
     * Depth first, parent before children: the order the screen is printed in.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun screen(): String {
        val title = (activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar?.title
        println("== ${title ?: ""}")
        // The action bar's home button has no id or text of the app's; `menu android:id/home` taps it.
        val bar = (activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar
        if (bar != null && bar.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP != 0) println("android:id/home [button]")
        for ((index, root) in roots().withIndex()) {
            if (index > 0) println("-- dialog")
            for (view in views(root).filter { it.isShown }) {
                // Views without an id are skipped; generated ids have no entry name and give null.
                val name = if (view.id > 0) runCatching { activity.resources.getResourceEntryName(view.id) }.getOrNull() else null
                val text = when (view) {
                    is CompoundButton -> "${view.text} [${if (view.isChecked) "x" else " "}]"
                    is EditText -> "\"${view.text}\"" + (view.hint?.let { " ($it)" } ?: "")
                    is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }
                    else -> null
                }
                // Printed as "name: text", or "name [button]" for a clickable view with a name but
                // no text.
                if (text != null) println(listOfNotNull(name, text).joinToString(": "))
                else if (name != null && view.isClickable) println("$name [button]")
            }
        }
        // The buffer is emptied, so the next answer holds only what comes after.
        return out.toString().also { out.setLength(0) }
    }

    private fun shot(file: File) {
        val root = activity.window.decorView
        // At least 1×1, since createBitmap rejects a zero size (before layout). Dialogs are not in
        // the shot.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[saved ${file.path}]")
    }
}

/** Robolectric's MediaStore answers with an empty bitmap; a device decodes the picture. */
@Implements(MediaStore.Images.Media::class)
class DecodingMediaStore {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: android.content.ContentResolver, uri: Uri): Bitmap? =
                resolver.openInputStream(uri)?.use { android.graphics.BitmapFactory.decodeStream(it) }
    }
}
