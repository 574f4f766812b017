package com.mivovo.leadscape

import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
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
import org.robolectric.shadows.ShadowToast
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
    fun deniedPermissionsShowTheToastAndOpenNothing() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val asked = shadowOf(splash).lastRequestedPermission
        assertTrue(asked.requestedPermissions.isNotEmpty() && Host.permissions.toList().containsAll(asked.requestedPermissions.toList()))
        // The user denies them in the system dialog.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(splash.getString(R.string.insufficient_permissions),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_msg).text.toString())
        assertTrue(splash.isFinishing)
        // Only the permission request went out; no screen was opened.
        assertTrue(generateSequence { shadowOf(splash).nextStartedActivity }.none { it.component != null })
    }
}
