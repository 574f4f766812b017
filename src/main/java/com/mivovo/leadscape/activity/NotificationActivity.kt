/*
 * Shows the signed-in user's notifications, lets them clear the list, and opens a lead's details
 * when a notification is tapped. Each request shows a progress dialog under a string key and calls
 * NotificationPresenter. The presenter answers through the INotification callbacks below, which
 * dismiss the dialog by the same key and switch between the list and the empty state. The list is
 * fetched in onResume, so it reloads every time the screen comes back into view. Back and the
 * close icon both lead to MainActivity.
 */
package com.mivovo.leadscape.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.NotificationAdapter
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.mivovo.leadscape.pojo.gson.GetNotification.NotificationData
import com.mivovo.leadscape.presenter.NotificationPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils

class NotificationActivity : BaseActivity(), View.OnClickListener, INotification {

    private lateinit var mProgress: CustomProgress
    private var adapter: NotificationAdapter? = null
    private lateinit var presenter: NotificationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        // A stored user id of 0 counts as not logged in; the two flags clear the task, so Back
        // cannot return to this screen.
        if (SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID) == 0) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
        initializer()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list after returning from LeadDetailsActivity or
        // NoConnectionActivity.
        callWebservices()
    }

    private fun callWebservices() {
        // The key must match the one dismissed in onNotificationReceived, onError or
        // onNoInternetConnection, or the dialog stays up.
        mProgress.showDialog("CP_getNotificationList")
        presenter.getNotificationList(SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID), NetworkUtil.isNetworkAvailable(this))
    }

    /**
     * Must run before onResume, because mProgress and presenter are lateinit and reading them
     * uninitialized throws.
     */
    private fun initializer() {
        setSupportActionBar(findViewById<Toolbar>(R.id.reportsToolbar))
        // No up arrow is shown; leaving goes through close() instead.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        presenter = NotificationPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)
        // The adapter starts empty and is filled later by updateData in onNotificationReceived.
        adapter = NotificationAdapter(this, arrayListOf())
        findViewById<RecyclerView>(R.id.rvNotification).adapter = adapter
        findViewById<TextView>(R.id.clear).setOnClickListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear -> {
                mProgress.showDialog("CP_clearNotificationList")
                presenter.clearNotificationList(SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID), NetworkUtil.isNetworkAvailable(this))
            }
            R.id.close -> close()
        }
    }

    /**
     * A notification without a lead id is ignored and no dialog is shown; this is the only request
     * that also sends the auth token.
     */
    override fun onNotificationClicked(leadId: Int?) {
        leadId ?: return
        mProgress.showDialog("CP_getLeadData")
        presenter.getLeadData(leadId,
                SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
                SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN), NetworkUtil.isNetworkAvailable(this))
    }

    /**
     * A null result only shows a toast; otherwise the details object is handed to
     * LeadDetailsActivity under the extra "details".
     */
    override fun gotLeadData(data: LeadDetailsData?) {
        mProgress.dismissDialog("CP_getLeadData")
        if (data == null) {
            UserInterfaceUtils.showToast(this, "No data found.")
            return
        }
        startActivity(Intent(this, LeadDetailsActivity::class.java).putExtra("details", data))
    }

    /**
     * Starts MainActivity explicitly rather than relying on the back stack, then finishes this
     * screen.
     */
    private fun close() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        close()
    }

    /**
     * Repeats the same list request that callWebservices makes.
     */
    override fun reloadOnConnectionFailure() {
        mProgress.showDialog("CP_getNotificationList")
        presenter.getNotificationList(SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID), NetworkUtil.isNetworkAvailable(this))
    }

    /**
     * Dismisses all three keys because this callback does not say which request failed.
     */
    override fun onNoInternetConnection() {
        mProgress.dismissDialog("CP_getNotificationList")
        mProgress.dismissDialog("CP_clearNotificationList")
        mProgress.dismissDialog("CP_getLeadData")
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_getNotificationList")
        mProgress.dismissDialog("CP_clearNotificationList")
        mProgress.dismissDialog("CP_getLeadData")
        // A "No Data Found" message is treated as an empty list, giving the same view state as
        // onNotificationReceived with no items.
        if (message.contains("No Data Found")) {
            findViewById<RecyclerView>(R.id.rvNotification).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.clear).visibility = View.GONE
        }
        if (message.isNotEmpty()) {
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        }
        // The throwable goes to handleErrors first; the generic toast appears only when that call
        // returns false.
        if (throwable != null) {
            if (!handleErrors(throwable)) {
                UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
            }
        }
    }

    override fun onNotificationReceived(data: List<NotificationData>) {
        mProgress.dismissDialog("CP_getNotificationList")
        // The clear button is hidden whenever there is nothing to clear.
        if (data.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvNotification).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.clear).visibility = View.GONE
        } else {
            adapter?.updateData(data)
            findViewById<RecyclerView>(R.id.rvNotification).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            findViewById<TextView>(R.id.clear).visibility = View.VISIBLE
        }
    }

    override fun onClearNotification(message: String?) {
        mProgress.dismissDialog("CP_clearNotificationList")
        // A null message only dismisses the dialog and leaves the list as it was; a message hides
        // the list and shows the empty text.
        if (message != null) {
            UserInterfaceUtils.showToast(this, message)
            findViewById<RecyclerView>(R.id.rvNotification).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.clear).visibility = View.GONE
        }
    }
}
