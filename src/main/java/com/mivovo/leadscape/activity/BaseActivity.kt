/*
 * Base activity that reacts to a stored connection-failure flag when it resumes and maps common
 * network throwables to a matching screen, toast or dialog. Subclasses supply the reload step and
 * call handleErrors from their own error callbacks.
 */
package com.mivovo.leadscape.activity

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        // The subclass reload runs first and the flag is cleared afterwards, so the reload happens
        // at most once per recorded failure.
        if (SharedPreferencesHelper.getPrefBoolean(applicationContext, Constants.SP_RECENT_CONNECTION_FAILURE)) {
            reloadOnConnectionFailure()
            SharedPreferencesHelper.addPref(applicationContext, Constants.SP_RECENT_CONNECTION_FAILURE, false)
        }
    }

    abstract fun reloadOnConnectionFailure()

    /**
     * Returns true when some UI response was shown. It returns false only for a throwable that is
     * neither network-related nor carries a message, which leaves the fallback to the caller.
     */
    protected fun handleErrors(t: Throwable): Boolean {
        val handledSuccessfully: Boolean
        // Handle all errors here. Use UnknownHostException to identify whether there is internet connection availability error.
        if (t is UnknownHostException) {
            startActivity(Intent(this, NoConnectionActivity::class.java))
            handledSuccessfully = true
        } else if (t is SocketTimeoutException) {
            UserInterfaceUtils.showToast(this, getString(R.string.timeout_error_msg))
            handledSuccessfully = true
        } else if (!t.message.isNullOrEmpty()) {
            UserInterfaceUtils.showInfoDialog(this, t.message!!, "Error")
            handledSuccessfully = true
        } else {
            handledSuccessfully = false
        }
        return handledSuccessfully
    }

}
