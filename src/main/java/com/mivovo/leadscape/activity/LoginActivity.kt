/*
 * Runs the login screen by asking LoginPresenter for the domain list when the activity is created
 * and sending validated credentials to it when the login button is pressed. The presenter's
 * results come back through the ILogin callbacks gotDomains, onLogin and onError. Each request
 * opens a progress dialog under a tag, "CP_DOMAINS" or "CP_LOGIN", and a callback later dismisses
 * that dialog by the same tag. A successful login stores the returned user details in shared
 * preferences, opens MainActivity and closes this screen.
 */
package com.mivovo.leadscape.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.interfaces.ILogin
import com.mivovo.leadscape.pojo.gson.GsonResponse
import com.mivovo.leadscape.presenter.LoginPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils

class LoginActivity : BaseActivity(), View.OnClickListener, ILogin {

    private lateinit var mProgress: CustomProgress
    private lateinit var presenter: LoginPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // initializer must run before getDomains, because getDomains uses the lateinit mProgress
        // and presenter, and reading them before they are assigned throws
        // UninitializedPropertyAccessException.
        initializer()
        getDomains()
    }

    private fun getDomains() {
        mProgress.showDialog("CP_DOMAINS")
        // Network availability is checked at the moment of the call and handed to the presenter as
        // a plain flag.
        presenter.getAllDomains(NetworkUtil.isNetworkAvailable(this))
    }

    private fun initializer() {
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = LoginPresenter(this)
        findViewById<Button>(R.id.btnLogin).setOnClickListener(this)
        // Domain can only be picked from the dropdown, not typed
        findViewById<AutoCompleteTextView>(R.id.domain).keyListener = null
    }

    /**
     * Fields are checked in order (username, password, domain), and checking stops at the first
     * empty one, so only one error shows at a time. Whitespace-only input passes, because isEmpty
     * is used rather than isBlank.
     */
    private fun isDataValidated(): Boolean {
        if (findViewById<EditText>(R.id.etUserId).text.isEmpty()) {
            findViewById<EditText>(R.id.etUserId).error = "Please enter the username"
            return false
        } else if (findViewById<EditText>(R.id.etPassword).text.isEmpty()) {
            findViewById<EditText>(R.id.etPassword).error = "Please enter the password"
            return false
        } else if (findViewById<AutoCompleteTextView>(R.id.domain).text.isEmpty()) {
            findViewById<AutoCompleteTextView>(R.id.domain).error = "Please enter the domain"
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        // A null view has a null id, matches no branch and is ignored.
        when (v?.id) {
            R.id.btnLogin -> {
                if (isDataValidated()) {
                    mProgress.showDialog("CP_LOGIN")
                    presenter.login(
                        findViewById<EditText>(R.id.etUserId).text.toString(),
                        findViewById<EditText>(R.id.etPassword).text.toString(),
                        findViewById<AutoCompleteTextView>(R.id.domain).text.toString(),
                        NetworkUtil.isNetworkAvailable(this@LoginActivity)
                    )
                }
            }
        }
    }

    /**
     * Each cast assumes the key is present with exactly that type. A missing key or a different
     * type, such as a Long where an Int is expected, throws before anything is stored, so earlier
     * preferences may already have been written when that happens.
     */
    override fun onLogin(message: String, details: HashMap<String, Any>) {
        mProgress.dismissDialog("CP_LOGIN")
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_CITY_ID,
            details[Constants.SP_CITY_ID] as Int
        )
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_BRANCH_ID,
            details[Constants.SP_BRANCH_ID] as Int
        )
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_USER_ID,
            details[Constants.SP_USER_ID] as Int
        )
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_EMPLOYEE_CODE,
            details[Constants.SP_EMPLOYEE_CODE] as String
        )
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_AUTH_TOKEN,
            details[Constants.SP_AUTH_TOKEN] as String
        )
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_CITY_NAME,
            details[Constants.SP_CITY_NAME] as String
        )
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_BRANCH_NAME,
            details[Constants.SP_BRANCH_NAME] as String
        )
        SharedPreferencesHelper.addPref(
            this@LoginActivity,
            Constants.SP_USERNAME,
            details[Constants.SP_USERNAME] as String
        )
        UserInterfaceUtils.showToast(this@LoginActivity, message)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the login screen from the back stack, so pressing back in MainActivity
        // does not return here.
        finish()
    }

    override fun onForgotPassword(response: GsonResponse) {

    }

    override fun gotDomains(domains: List<String>) {
        mProgress.dismissDialog("CP_DOMAINS")
        val adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, domains)
        findViewById<AutoCompleteTextView>(R.id.domain).setAdapter(adapter)
        // The listener is set only after domains arrive. It clears any "Please enter the domain"
        // error and hides the keyboard before opening the list, and it returns false so the view
        // still handles the touch itself.
        findViewById<AutoCompleteTextView>(R.id.domain).setOnTouchListener { view, motionEvent ->
            findViewById<AutoCompleteTextView>(R.id.domain).error = null
            UserInterfaceUtils.hideSoftKeyboard(this@LoginActivity)
            (view as AutoCompleteTextView).showDropDown()
            false
        }
    }

    override fun onError(throwable: Throwable?, message: String) {
        // Both tags are dismissed because onError is shared by the domain and login requests and
        // does not say which one failed.
        mProgress.dismissDialog("CP_LOGIN")
        mProgress.dismissDialog("CP_DOMAINS")
        when (message) {
            Constants.OFFLINE -> {
                // Going offline opens NoConnectionActivity without finishing this screen.
                startActivity(Intent(this, NoConnectionActivity::class.java))
            }
            else -> {
                // An empty message skips the dialog, but a non-null throwable is still passed to
                // handleErrors.
                if (message.isNotEmpty())
                    UserInterfaceUtils.showInfoDialog(
                        this,
                        message,
                        "Error"
                    )
                throwable?.let {
                    handleErrors(throwable)
                }
            }
        }
    }

    override fun reloadOnConnectionFailure() {
        // A retry fetches the domains again but does not resend a login that was in progress.
        getDomains()
    }
}
