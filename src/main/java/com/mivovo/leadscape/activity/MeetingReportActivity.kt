/*
 * Shows the meetings recorded for one lead and lets the user download their attached files. The
 * lead id and edit flag come from the launching intent, and the presenter is asked for the meeting
 * list. Results return through the IMeetingReport callbacks, which fill the adapter or show the
 * empty view. Every fetch opens the progress dialog under the key "CP_getMeetingDetails", and each
 * result callback closes it under the same key. A local broadcast on Constants.INTENT_EDIT_MEETING
 * triggers a new fetch, and file taps from the adapter start the presenter's download task.
 */
package com.mivovo.leadscape.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.Toast
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.MeetingReportsAdapter
import com.mivovo.leadscape.interfaces.IMeetingReport
import com.mivovo.leadscape.pojo.gson.GetMeetingDetails.MeetingData
import com.mivovo.leadscape.presenter.MeetingReportPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.NotificationHelper
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_reports.*
import java.io.File

/**
 * Acts as the presenter's view and as the adapter's download listener, so presenter and adapter
 * report back into this one activity.
 */
class MeetingReportActivity : BaseActivity(), IMeetingReport, MeetingReportsAdapter.DownloadListener {
    private lateinit var presenter: MeetingReportPresenter
    /**
     * Stays 0 when the intent carries no "leadId" extra.
     */
    private var leadId: Int = 0
    private var adapter: MeetingReportsAdapter? = null
    private lateinit var mProgress: CustomProgress
    private var isEditable: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reports)
        initializer()
        mProgress.showDialog("CP_getMeetingDetails")
        presenter.getLeadMeetingDetails(
            leadId,
            SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(this)
        )
    }

    /**
     * Must run before anything touches presenter or mProgress: both are lateinit, and reading
     * either one earlier throws UninitializedPropertyAccessException.
     */
    private fun initializer() {
        setSupportActionBar(reportsToolbar)
        reportsToolbar.title = "Meeting Details"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        filter.visibility = View.GONE
        leadId = intent.getIntExtra("leadId", 0)
        isEditable = intent.getBooleanExtra("isEditable", false)
        presenter = MeetingReportPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)
        // The adapter starts with an empty list and only gets rows through updateData in
        // onMeetingDetailsReceived.
        adapter = MeetingReportsAdapter(this, ArrayList(),isEditable,this)
        rvReport.adapter = adapter
        mProgress.showDialog("CP_getMeetingDetails")
        presenter.getLeadMeetingDetails(
            leadId,
            SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(this)
        )
        // Registered here and unregistered in onDestroy, so edit broadcasts only refresh the list
        // while the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mEditedMeetingReceiver,
            IntentFilter(Constants.INTENT_EDIT_MEETING)
        )
    }

    /**
     * Repeats the same fetch, reading the auth token and network state again at call time.
     */
    override fun reloadOnConnectionFailure() {
        mProgress.showDialog("CP_getMeetingDetails")
        presenter.getLeadMeetingDetails(
            leadId,
            SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(this)
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onNoInternetConnection() {
        mProgress.dismissDialog("CP_getMeetingDetails")
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    /**
     * An exact "No Data Found" shows the empty view. Any other non-empty message opens a dialog.
     * With an empty message, a throwable that handleErrors returns false for gives a toast.
     * Otherwise, for example an empty message with a null throwable, the empty view is shown.
     */
    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_getMeetingDetails")
        if (message == "No Data Found") {
            rvReport.visibility = View.GONE
            tvNoData.visibility = View.VISIBLE
        } else if (message.isNotEmpty()) {
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        } else if (throwable != null && !handleErrors(throwable)) {
            UserInterfaceUtils.showToast(
                this,
                resources.getString(R.string.error_msg)
            )
        } else {
            rvReport.visibility = View.GONE
            tvNoData.visibility = View.VISIBLE
        }
    }

    /**
     * An empty list leaves the adapter untouched, so rows from an earlier load stay on screen.
     */
    override fun onMeetingDetailsReceived(data: List<MeetingData>) {
        mProgress.dismissDialog("CP_getMeetingDetails")
        if (data.isNotEmpty()) {
            adapter?.updateData(data)
        }
    }

    /**
     * The empty-state text shows in every case, but the list is hidden only when the message is
     * non-empty.
     */
    override fun onNotify(message: String) {
        mProgress.dismissDialog("CP_getMeetingDetails")
        if (message.isNotEmpty()) {
            rvReport.visibility = View.GONE
        }
        tvNoData.visibility = View.VISIBLE
    }

    /**
     * Refetches the whole list after a meeting is edited, with the progress dialog shown as for
     * the first load.
     */
    private val mEditedMeetingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mProgress.showDialog("CP_getMeetingDetails")
            presenter.getLeadMeetingDetails(
                leadId,
                SharedPreferencesHelper.getPref(this@MeetingReportActivity, Constants.SP_AUTH_TOKEN),
                NetworkUtil.isNetworkAvailable(this@MeetingReportActivity)
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mEditedMeetingReceiver)
    }

    /**
     * On API 26 and above, a notification needs its channel to exist before it is posted. The !!
     * assertions throw if the adapter passes a null file or name.
     */
    override fun onDownloadFile(file: File?, fileName: String?, filePath: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createNotificationChannel(this)
        }
        NotificationHelper.showDownloadNotification(this,file!!,fileName!!,filePath)
    }

    /**
     * A null msg becomes the literal text "null" through toString().
     */
    override fun notifyDownloadError(msg: String?) {
        UserInterfaceUtils.showToast(this,msg.toString())
    }

    override fun onClickedFile(fileName: String, filePath: String) {
        if(NetworkUtil.isNetworkAvailable(this)){
            // Runs on the thread pool so the download does not queue behind other AsyncTasks.
            // Arguments go as filePath, then fileName.
            presenter.DownloadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                filePath,fileName)
        } else{
            // Without a network, no download task is started.
            Toast.makeText(this,"No internet connection", Toast.LENGTH_SHORT).show()

        }
    }
}
