package com.mivovo.leadscape

import com.mivovo.leadscape.activity.LoginActivity
import com.mivovo.leadscape.activity.MainActivity
import com.mivovo.leadscape.util.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}
