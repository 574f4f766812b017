/*
 * Tests how the app behaves when the server cannot be reached: the No connection screen with Retry
 * and Cancel, a stored recent-failure flag, and a timeout toast. relaunch starts the app again
 * from the splash screen and builds Main from the intent the splash started. It keeps Main's
 * controller so the test can pause and resume it. withApi swaps RetrofitClient's static getApi
 * field, by reflection, for an interface built on a given base URL and OkHttp client. It puts the
 * previous value back in finally. reloadDashboard uses the filter menu's reset item to make Main
 * ask for the dashboard again.
 */
package com.mivovo.leadscape

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.mivovo.leadscape.activity.MainActivity
import com.mivovo.leadscape.activity.NoConnectionActivity
import com.mivovo.leadscape.activity.SplashScreenActivity
import com.mivovo.leadscape.retrofit.GetAPI
import com.mivovo.leadscape.retrofit.RetrofitClient
import com.mivovo.leadscape.util.SharedPreferencesHelper
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetAddress
import java.net.ServerSocket
import java.net.UnknownHostException
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {

    private val app = RuntimeEnvironment.getApplication()


    /** Starts the app again with the stored session, keeping Main's lifecycle in hand. */
    private fun relaunch(): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Advances the main looper by three seconds so work the splash screen posted with a delay
        // gets to run. The splash's next started activity is then the intent used to build Main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    /** Runs [block] with the app's GET requests going through [client] to [url]; the app's own client comes back after. */
    private fun withApi(url: String, client: OkHttpClient, block: () -> Unit) {
        // get(null) and set(null) pass no instance, so this works only while getApi is a static
        // field of RetrofitClient.
        val field = RetrofitClient::class.java.getDeclaredField("getApi").apply { isAccessible = true }
        val own = field.get(null)
        // The Gson converter is added so replies are parsed into GetAPI's declared types, as the
        // app's own interface would parse them.
        field.set(null, Retrofit.Builder().baseUrl(url).client(client).addConverterFactory(GsonConverterFactory.create())
            .build().create(GetAPI::class.java))
        try {
            block()
        } finally {
            // Because this runs in finally, an assertion that fails inside block still puts the
            // app's own interface back.
            field.set(null, own)
        }
    }

    /** Reset in the dashboard's filter menu: the dashboard is asked for again. */
    private fun reloadDashboard(main: MainActivity) {
        main.findViewById<View>(R.id.ivFilter).performClick()
        // Performs the reset item as if it had been chosen from the popup; the 0 means no flags.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.reset, 0)
    }

    @Test
    fun offlineRequestOpensNoConnectionRetryWaitsAndThePageReloads() {
        Session.signIn()
        network(false)
        val main = relaunch()
        val total = main.get().findViewById<TextView>(R.id.pieValue)
        // No dialog may be left showing while the app starts offline.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        val screen = Host.next(main.get()) as NoConnectionActivity
        // Main is paused as it would be under the No connection screen, so the reload only happens
        // when Main is resumed later.
        main.pause()
        // Retry while still offline keeps the screen open and shows the no_connection toast.
        screen.findViewById<View>(R.id.btnRetry).performClick()
        assertFalse(screen.isFinishing)
        assertEquals(app.getString(R.string.no_connection), toast())
        network(true)
        screen.findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(screen.isFinishing)
        // After a successful Retry the pie total is still empty; the dashboard reloads only once
        // Main resumes.
        assertEquals("", total.text.toString())
        main.resume()
        // The total is "12\nTotal", with the line break that the pie centre text uses.
        assertTrue(Host.idle { total.text.toString() == "12\nTotal" })
        // A successful reload clears the recent-failure flag.
        assertFalse(SharedPreferencesHelper.getPrefBoolean(app, Constants.SP_RECENT_CONNECTION_FAILURE))

        // Cancel closes another of the screens that the offline start opened.
        val other = Host.next(main.get()) as NoConnectionActivity
        assertTrue(SharedPreferencesHelper.getPrefBoolean(app, Constants.SP_RECENT_CONNECTION_FAILURE))
        other.findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(other.isFinishing)
        assertFalse(SharedPreferencesHelper.getPrefBoolean(app, Constants.SP_RECENT_CONNECTION_FAILURE))
    }

    @Test
    fun unknownServerNameOpensNoConnectionAndTimeoutShowsItsToast() {
        val main = Session.signIn()
        assertTrue(Host.idle { main.findViewById<TextView>(R.id.pieValue).text.isNotEmpty() })
        // A name resolver that finds no such server, as on a network that cannot reach it.
        val noSuchName = OkHttpClient.Builder().dns { throw UnknownHostException("Unable to resolve host \"$it\"") }.build()
        // The .invalid top-level name is reserved and never resolves to a real host.
        withApi("http://leadscape.invalid/", noSuchName) {
            reloadDashboard(main)
            // The wait ends once Main has started any activity. That activity is taken only after
            // withApi has restored the app's client.
            assertTrue(Host.idle { shadowOf(main).peekNextStartedActivity() != null })
        }
        val screen = Host.next(main) as NoConnectionActivity
        // Retry finishes the screen at once here, because the app's own interface is back in
        // place.
        screen.findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(screen.isFinishing)

        // A server that takes the request and never answers.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            val slow = OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build()
            withApi("http://${InetAddress.getLoopbackAddress().hostAddress}:${silent.localPort}/", slow) {
                reloadDashboard(main)
                // A read timeout is reported as the timeout_error_msg toast.
                assertTrue(Host.idle { toast() == main.getString(R.string.timeout_error_msg) })
            }
        }
    }
}
