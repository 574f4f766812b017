package com.mivovo.leadscape

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.mivovo.leadscape.activity.MainActivity

/** Test helper: a user signs in through the Login screen, as in the app. */
object Session {
    const val DOMAIN = "MIVOVO"
    const val USER = "asha.rao"
    const val PASSWORD = "Asha@123"

    /** Types the credentials into Login and taps Login; returns Login, which then starts its next screen. */
    fun typeAndLogin(login: Activity, user: String, password: String, domain: String = DOMAIN): Activity {
        Host.idle { login.findViewById<AutoCompleteTextView>(R.id.domain).adapter != null }
        login.findViewById<EditText>(R.id.etUserId).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<AutoCompleteTextView>(R.id.domain).setText(domain)
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        return login
    }

    /** Starts the app fresh, signs in as [user] and returns Main with its dashboard loaded. */
    fun signIn(user: String = USER, password: String = PASSWORD): MainActivity {
        Host.api.reset()
        val login = typeAndLogin(Host.launch(), user, password)
        Host.idle { login.isFinishing }
        return Host.next(login) as MainActivity
    }
}
