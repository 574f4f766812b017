/*
 * Shows one meeting handed over in the launching Intent and lets the user edit or delete it.
 * initializer reads the meeting and an editable flag, fills the text views and hides the edit and
 * delete bar unless the flag is set. Delete goes through a confirmation dialog whose yes-listener
 * shows a progress dialog and calls the presenter. The presenter answers through the
 * IMeetingDetails callbacks, and onError, onNoInternetConnection and onMeetingDeleted each dismiss
 * that dialog. Edit opens AddMeetingActivity for a result and closes this screen when it returns
 * RESULT_OK, while a successful delete sends a local broadcast and finishes.
 */
package com.mivovo.leadscape.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.Toolbar
import android.view.View

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.interfaces.IMeetingDetails
import com.mivovo.leadscape.pojo.gson.GetMeetingDetails.MeetingData
import com.mivovo.leadscape.presenter.MeetingDetailsPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.DateTimeUtils
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils

import kotlinx.android.synthetic.main.activity_meeting_details.*

/**
 * [MeetingDetailsActivity] class for getting details of meeting & perform an action on it like edit or delete..
 */

class MeetingDetailsActivity : BaseActivity(), View.OnClickListener, IMeetingDetails {

    private var isEditable = false
    // Request code that onActivityResult matches to recognise the result coming back from the edit
    // screen.
    private val reqCodeEditMeeting = 1
    private lateinit var mProgress: CustomProgress
    private lateinit var presenter: MeetingDetailsPresenter
    // Set in initializer from the Intent, so onClick and deleteMeeting rely on initializer having
    // run first.
    private lateinit var meetingDetails: MeetingData

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_details)
        initializer()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun initializer() {
        val toolbar: Toolbar = findViewById(R.id.detailsToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        presenter = MeetingDetailsPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)
        btnDeleteMeeting.setOnClickListener(this)
        btnEditMeeting.setOnClickListener(this)

        btnDeleteMeeting.setCompoundDrawablesWithIntrinsicBounds(null, changeIconColor(R.drawable.ic_delete), null, null)
        btnEditMeeting.setCompoundDrawablesWithIntrinsicBounds(null, changeIconColor(R.drawable.ic_edit_lead), null, null)

        // Both extras come from whoever starts this screen, and a missing isEditable counts as
        // false, which hides the action bar below.
        meetingDetails = intent.getParcelableExtra("meetingDetails")
        isEditable = intent.getBooleanExtra("isEditable", false)

        if (!isEditable) {
            topBar.visibility = View.GONE
        } else {
            topBar.visibility = View.VISIBLE
        }
        // The date is shown only when its string form is non-empty, and if DateTimeUtils returns
        // an empty string the raw value is shown instead.
        if (meetingDetails.appointmentDate.toString().isNotEmpty()) {
            val appointmentDate = DateTimeUtils.getDateTimeFormat(meetingDetails.appointmentDate.toString())
            if (appointmentDate.isNotEmpty())
                txtMeetingDate.text = appointmentDate
            else
                txtMeetingDate.text = meetingDetails.appointmentDate.toString()
        }

        txtToTime.text = meetingDetails.toTime
        txtFromTime.text = meetingDetails.fromTime
        txtMeetingType.text = meetingDetails.meetingTypeDesc
        txtMom.text = meetingDetails.note
        txtActionItem.text = meetingDetails.isActionItemDesc.toString()
        txtEnterBy.text = meetingDetails.userName
        txtEnterOn.text = meetingDetails.createdDate.toString()
    }

    // Loads the drawable through AppCompatResources and tints it dark gray, and the !! throws if
    // no drawable comes back for the id.
    private fun changeIconColor(drawableId: Int): Drawable {
        val drawable: Drawable = AppCompatResources.getDrawable(this, drawableId)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.darkGray))
        return drawable
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDeleteMeeting -> {
                // deleteMeeting() runs here only to build the listener, so nothing is deleted
                // until the user confirms with the yes button.
                UserInterfaceUtils.showConfirmationDialog(this, resources.getString(R.string.title_confirm),
                        resources.getString(R.string.msg_confirm_delete_meeting), resources.getString(R.string.btn_yes),
                        resources.getString(R.string.btn_no), deleteMeeting(), null)
            }
            R.id.btnEditMeeting -> {
                val intent = Intent(this, AddMeetingActivity::class.java)
                // Hands over the whole meeting, its lead id and the editable flag, and
                // onActivityResult receives the answer under reqCodeEditMeeting.
                intent.putExtra("editDetails", meetingDetails)
                intent.putExtra("leadId", meetingDetails.leadId)
                intent.putExtra("isEditable", isEditable)
                startActivityForResult(intent, reqCodeEditMeeting)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the edit screen closes this one, and any other result leaves the
        // details shown as they were loaded.
        if (requestCode == reqCodeEditMeeting) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    // The progress key "CP_delete_meeting" matches the one that every dismissal uses. The
    // presenter gets the meeting id, which !! requires to be non-null, the stored user id and auth
    // token, and the current network state.
    private fun deleteMeeting(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialogInterface, i ->
            mProgress.showDialog("CP_delete_meeting")
            presenter.deleteMeeting(meetingDetails.id!!, SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
                    SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN), NetworkUtil.isNetworkAvailable(this))
        }
    }

    override fun reloadOnConnectionFailure() {

    }

    override fun onNoInternetConnection() {
        dismissAllProgress()
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    // A non-empty message opens an info dialog. A non-null throwable goes to handleErrors, and the
    // generic toast appears only when that returns false, so both the dialog and the toast can
    // show.
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllProgress()
        if (message.isNotEmpty())
            UserInterfaceUtils.showInfoDialog(this, message, "Error")

        if (throwable != null && !handleErrors(throwable))
            UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
    }

    private fun dismissAllProgress() {
        mProgress.dismissDialog("CP_delete_meeting")
    }

    override fun onMeetingDeleted(message: String) {
        mProgress.dismissDialog("CP_delete_meeting")
        UserInterfaceUtils.showToast(this, message)
        // Notifies receivers registered with LocalBroadcastManager for INTENT_EDIT_MEETING before
        // this screen finishes.
        val i = Intent(Constants.INTENT_EDIT_MEETING)
        LocalBroadcastManager.getInstance(this).sendBroadcast(i)
        finish()
    }
}
