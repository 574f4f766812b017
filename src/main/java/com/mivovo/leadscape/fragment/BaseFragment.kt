/*
 * Base for fragments that need network error handling and a reload once connectivity returns.
 * handleErrors sends a failed call's Throwable to a screen, a toast or a dialog. onResume checks a
 * shared preference flag and asks the subclass to reload once.
 */
package com.mivovo.leadscape.fragment

import android.content.Intent
import android.support.v4.app.Fragment
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.NoConnectionActivity
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseFragment : Fragment()
{

    override fun onResume() {
        super.onResume()
        // reload page when no internet connection is shown in current fragment
        if (SharedPreferencesHelper.getPrefBoolean(activity, Constants.SP_RECENT_CONNECTION_FAILURE)) {
            reloadOnConnectionFailure()
            // Clearing the flag after the reload keeps later resumes from reloading again. The
            // flag is one shared preference, so whichever BaseFragment resumes first consumes it.
            SharedPreferencesHelper.addPref(activity, Constants.SP_RECENT_CONNECTION_FAILURE, false)
        }
    }

    /**
     * [Fragment] should reload the page now
     */
    protected abstract fun reloadOnConnectionFailure()

    /**
     * Returns false only for an unmatched throwable type whose message is null or empty, leaving
     * the caller to handle it. Every other case is shown to the user and returns true.
     */
    protected fun handleErrors(t: Throwable): Boolean {
        var isErrorHandled = true
        if (t is UnknownHostException) {   // no internet connection
            val i = Intent(context, NoConnectionActivity::class.java)
            startActivity(i)
        } else if (t is SocketTimeoutException) {   // internet very slow or server not responding
            val msg = getString(R.string.timeout_error_msg)
            UserInterfaceUtils.showToast(context!!, msg)
        } else {
            if (t.message.isNullOrEmpty()) {
                isErrorHandled = false
            } else {
                UserInterfaceUtils.showInfoDialog(context!!, t.message!!, "Error")
            }
        }

        return isErrorHandled
    }
}
