package com.mivovo.leadscape

import android.content.pm.PackageManager
import android.os.Looper
import com.mivovo.leadscape.activity.LoginActivity
import com.mivovo.leadscape.activity.SplashScreenActivity
import com.mivovo.leadscape.activity.MainActivity
import com.mivovo.leadscape.util.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun withoutSessionTheAppLandsOnLoginWithTheDomains() {
        val landed = Host.launch()
        assertTrue(landed is LoginActivity)
        assertTrue(Host.idle { Host.screen(landed).contains("- MIVOVOPARTNERS") })
    }

    @Test
    fun storedSessionLandsOnMain() {
        val main = Session.signIn()
        val token = SharedPreferencesHelper.getPref(main, Constants.SP_AUTH_TOKEN)
        assertTrue(token.isNotEmpty())
        // A new start of the app with that session stored skips Login.
        val again = Host.launch()
        assertTrue(again is MainActivity)
        assertEquals(token, SharedPreferencesHelper.getPref(RuntimeEnvironment.getApplication(), Constants.SP_AUTH_TOKEN))
    }

    @Test
    fun thePermissionAnswerDecidesWhereTheSplashGoes() {
        // Denied in the system dialog: the toast, and no screen opens.
        var splash = askForPermissions()
        answer(splash, PackageManager.PERMISSION_DENIED)
        assertEquals(splash.getString(R.string.insufficient_permissions), toast())
        assertTrue(splash.isFinishing)
        assertTrue(generateSequence { shadowOf(splash).nextStartedActivity }.none { it.component != null })
        // Granted with a session stored: Main, as a start without the dialog would go.
        SharedPreferencesHelper.addPref(RuntimeEnvironment.getApplication(), Constants.SP_AUTH_TOKEN, "stored")
        splash = askForPermissions()
        answer(splash, PackageManager.PERMISSION_GRANTED)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /** The splash screen after its delay, asking only for the permissions that it lists. */
    private fun askForPermissions(): SplashScreenActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val asked = shadowOf(splash).lastRequestedPermission.requestedPermissions
        assertTrue(asked.isNotEmpty() && Host.permissions.toList().containsAll(asked.toList()))
        return splash
    }

    /** The user's answer in the system dialog, handed back as Android does. */
    private fun answer(splash: SplashScreenActivity, result: Int) {
        val asked = shadowOf(splash).lastRequestedPermission
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
    }
}
