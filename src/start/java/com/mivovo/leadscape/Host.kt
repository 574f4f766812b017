package com.mivovo.leadscape

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.mivovo.leadscape.activity.SplashScreenActivity
import com.mivovo.leadscape.stubs.ApiServer
import com.mivovo.leadscape.stubs.CardReaderServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.nio.file.Files
import java.time.Duration

/**
 * The host's part, as a phone and its user would do it under Robolectric: the stand-in servers
 * on this machine with the app's settings pointed at them, the permissions the splash screen asks
 * for, the start at the launcher activity, and the activities that the app starts.
 */
object Host {

    val api: ApiServer by lazy {
        ApiServer.start(0).also { System.setProperty("leadscape.api.url", it.baseUrl()) }
    }
    val cardReader: CardReaderServer by lazy {
        CardReaderServer.start(0).also { System.setProperty("leadscape.bcr.url", it.baseUrl()) }
    }

    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE
    )

    /** The phone's external storage: one folder for the whole run, as a phone keeps it from one start to the next. */
    private val storage by lazy {
        Files.createTempDirectory("leadscape-storage").also { Runtime.getRuntime().addShutdownHook(Thread { it.toFile().deleteRecursively() }) }
    }

    fun startServers() {
        api
        cardReader
    }

    /** Starts the app at its launcher activity, lets the splash delay pass and opens where it goes. */
    fun launch(grant: Boolean = true): Activity {
        startServers()
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        ShadowEnvironment.setExternalStorageDirectory(storage)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return next(splash)!!
    }

    /** Opens the activity that [from] started last, as Android would; null when it started none. */
    fun next(from: Activity): Activity? {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Runs the main looper until [done] holds, letting the servers' replies arrive (30 s at most). */
    fun idle(done: () -> Boolean = { true }): Boolean {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** The screen as text: the activity's name, then each shown text and list entry. */
    fun screen(activity: Activity): String {
        val lines = mutableListOf(activity.javaClass.simpleName)
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) (view.text.ifBlank { view.hint ?: "" }).let { if (it.isNotBlank()) lines.add("  " + it) }
            if (view is AutoCompleteTextView && view.adapter != null)
                for (i in 0 until view.adapter.count) lines.add("    - " + view.adapter.getItem(i))
            if (view is AdapterView<*> && view.adapter != null)
                for (i in 0 until view.adapter.count) lines.add("    - " + view.adapter.getItem(i))
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return lines.joinToString("\n")
    }
}
