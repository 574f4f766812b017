package com.mivovo.leadscape

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.mivovo.leadscape.activity.MainActivity
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.adapter.PaginationAdapter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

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

/** The phone's network connection, up or down. */
fun network(up: Boolean) {
    val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(manager).setActiveNetworkInfo(if (up) info else null)
}

/** The text of the last toast, or null. */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_msg)?.text?.toString()

/** Signs in and opens Reports from Main, with its first page shown. */
fun openReports(): ReportsActivity {
    val main = Session.signIn()
    main.findViewById<View>(R.id.btnReports).performClick()
    val reports = Host.next(main) as ReportsActivity
    Host.idle { reports.findViewById<RecyclerView>(R.id.rvReport).adapter!!.itemCount > 0 }
    return reports
}

/** The row of [client] in the Reports list, scrolled into view. */
fun row(reports: ReportsActivity, client: String): View {
    val rv = reports.findViewById<RecyclerView>(R.id.rvReport)
    val position = (rv.adapter as PaginationAdapter).getLeadDetails()!!.indexOfFirst { it.client == client }
    rv.scrollToPosition(position)
    Host.idle { rv.findViewHolderForAdapterPosition(position) != null }
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}
