/*
 * Robolectric tests of signing in and out. A valid sign-in stores the session in shared
 * preferences and opens main. Server-side refusals show an error dialog and store no token. Empty
 * fields get their errors one at a time, and logout ends the session only on the positive button.
 * Sign-in goes through the Session helpers, and the logout test reads Host.api's push token for
 * user 101 to see that the server side signed the user out. Error dialogs are framework
 * AlertDialogs read through ShadowAlertDialog, while the logout confirmation is a support
 * AlertDialog, hence the two imports.
 */
package com.mivovo.leadscape

import android.app.AlertDialog
import android.support.v7.app.AlertDialog as SupportAlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.mivovo.leadscape.activity.LoginActivity
import com.mivovo.leadscape.util.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {


    /** The message of the error dialog that the screen shows once the server has answered. */
    private fun errorShown(): String {
        // Fails the test rather than returning null when no alert dialog is showing. The message
        // is then read from the dialog's shadow.
        assertTrue(Host.idle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString()
    }

    @Test
    fun signInStoresTheSessionAndOpensMain() {
        // Session.signIn returns the main screen. Every stored preference below is read through
        // that activity as the Context.
        val main = Session.signIn()
        assertEquals("Login successful", toast())
        assertEquals(101, SharedPreferencesHelper.getPrefInt(main, Constants.SP_USER_ID))
        assertEquals("MV0101", SharedPreferencesHelper.getPref(main, Constants.SP_EMPLOYEE_CODE))
        assertEquals("Mumbai HQ", SharedPreferencesHelper.getPref(main, Constants.SP_BRANCH_NAME))
        assertEquals("Asha Rao", main.findViewById<TextView>(R.id.username).text.toString())
        // The stored token is the server's: the dashboard it guards has loaded with it.
        assertTrue(Host.idle { main.findViewById<View>(R.id.pieChart).visibility == View.VISIBLE })
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        Host.api.reset()
        // Only the password differs from the valid credentials, so the error must come from the
        // server's answer, not from local field checks.
        val login = Session.typeAndLogin(Host.launch(), Session.USER, "Asha@124")
        assertEquals("Invalid username or password", errorShown())
        assertFalse(login.isFinishing)
        // After a failed login the token preference must read as empty.
        assertEquals("", SharedPreferencesHelper.getPref(login, Constants.SP_AUTH_TOKEN))
    }

    @Test
    fun eachEmptyFieldGetsItsErrorInOrder() {
        val login = Host.launch()
        val user = login.findViewById<EditText>(R.id.etUserId)
        val password = login.findViewById<EditText>(R.id.etPassword)
        val domain = login.findViewById<AutoCompleteTextView>(R.id.domain)
        val tapLogin = { login.findViewById<View>(R.id.btnLogin).performClick() }
        // Each tap checks the fields in order: username, then password, then domain. Only the
        // first missing field gets its error, which is why the password still has none after the
        // first tap.
        tapLogin()
        assertEquals("Please enter the username", user.error)
        assertNull(password.error)
        user.setText(Session.USER)
        tapLogin()
        assertEquals("Please enter the password", password.error)
        assertNull(domain.error)
        password.setText(Session.PASSWORD)
        tapLogin()
        assertEquals("Please enter the domain", domain.error)
        // Even after every field error has been shown, no activity may be started and the login
        // screen must stay open.
        Host.idle()
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun userWithoutLeadScapeAccessIsNotAuthorized() {
        val login = Host.launch() as LoginActivity
        val domain = login.findViewById<AutoCompleteTextView>(R.id.domain)
        // The domain dropdown gets its adapter only once the domain list has loaded, so the test
        // waits for it before touching the field.
        assertTrue(Host.idle { domain.adapter != null })
        // The domain is picked from the dropdown that a touch opens.
        domain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(domain.isPopupShowing)
        Host.idle()
        // listSelection 1 marks the second dropdown entry, and performCompletion copies it into
        // the field as the chosen domain.
        domain.listSelection = 1
        domain.performCompletion()
        assertEquals("MIVOVOPARTNERS", domain.text.toString())
        login.findViewById<EditText>(R.id.etUserId).setText("sunil.verma")
        login.findViewById<EditText>(R.id.etPassword).setText("Sunil@123")
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Not an authorized user!", errorShown())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aUserWithNoLeadScapeEntryOrIncompleteDataGetsAnError() {
        for ((user, message) in listOf("kiran.shetty" to "Not an authorized user!", "farah.khan" to "Incomplete employee data!")) {
            // Each password is built from the user name: the part before the dot, capitalised,
            // plus "@123". For example, "x.y" becomes "X@123".
            val login = Session.typeAndLogin(Host.launch(), user, user.substringBefore('.').replaceFirstChar { it.uppercase() } + "@123")
            assertEquals(message, errorShown())
            // The dialog is dismissed so that the next round's errorShown cannot pass on this
            // round's dialog.
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
            assertNull(shadowOf(login).nextStartedActivity)
            assertEquals("", SharedPreferencesHelper.getPref(login, Constants.SP_AUTH_TOKEN))
        }
    }

    @Test
    fun logoutAsksAndSignsOutOnYesOnly() {
        val main = Session.signIn()
        // The push token for user 101 must be registered on the server before logout, so that its
        // removal afterwards means something.
        assertTrue(Host.idle { Host.api.pushToken(101) != null })
        main.findViewById<View>(R.id.logout).performClick()
        val ask = ShadowDialog.getLatestDialog() as SupportAlertDialog
        assertEquals(main.getString(R.string.msg_confirm_logout), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button must keep main open and the stored token in place.
        ask.getButton(SupportAlertDialog.BUTTON_NEGATIVE).performClick()
        Host.idle()
        assertFalse(main.isFinishing)
        assertTrue(SharedPreferencesHelper.getPref(main, Constants.SP_AUTH_TOKEN).isNotEmpty())

        main.findViewById<View>(R.id.logout).performClick()
        (ShadowDialog.getLatestDialog() as SupportAlertDialog).getButton(SupportAlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(Host.idle { main.isFinishing })
        assertNull(Host.api.pushToken(101)) // the server has signed the user out
        assertEquals("", SharedPreferencesHelper.getPref(main, Constants.SP_AUTH_TOKEN))
        assertTrue(Host.next(main) is LoginActivity)
    }
}
