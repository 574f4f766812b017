/*
 * Shows one lead, received as a Parcelable under the "details" intent extra, and routes taps to
 * dialing, email, scheduling, editing, meeting reports, reassignment and deletion. Network work
 * goes through LeadDetailsPresenter, which answers through the ILeadDetails callbacks below. Each
 * request opens a CustomProgress dialog under a string tag that its success callback closes, or
 * that dismissAllProgress closes on error or lost connection. A finished assign or delete
 * broadcasts Constants.INTENT_EDIT_LEAD locally and closes the screen, and an edit returned with
 * RESULT_OK closes it too.
 */
package com.mivovo.leadscape.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.app.AlertDialog
import android.support.v7.content.res.AppCompatResources
import android.view.View
import android.widget.Spinner

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.AssignToAdapter
import com.mivovo.leadscape.interfaces.ILeadDetails
import com.mivovo.leadscape.pojo.gson.GetBDManagerList.BDManagerData
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.mivovo.leadscape.presenter.LeadDetailsPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils

import kotlinx.android.synthetic.main.activity_lead_details.*

class LeadDetailsActivity : BaseActivity(), View.OnClickListener, ILeadDetails {

    private lateinit var presenter: LeadDetailsPresenter
    private lateinit var mProgress: CustomProgress
    // Created again on each assign tap and filled in onBDManagerReceived, so an assign tap must
    // set it before a manager list arrives.
    private lateinit var assignToAdapter: AssignToAdapter
    // Set once in initializer; every click handler and callback reads it, so nothing may use it
    // before onCreate has run.
    private lateinit var leadDetails : LeadDetailsData
    // Request code for the edit screen, matched in onActivityResult.
    private val reqCodeEditLead:Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_details)
        initializer()
    }

    // The presenter and progress helper are built before any listener is attached, because the
    // handlers call both.
    private fun initializer(){
        setSupportActionBar(detailsToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        presenter = LeadDetailsPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)

        fabMeeting.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_meeting))
        fabMeeting.background.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.MULTIPLY)
        btnEditLead.setCompoundDrawablesWithIntrinsicBounds(null,
                changeIconColor(R.drawable.ic_edit_lead),null,null)
        btnSchedule.setCompoundDrawablesWithIntrinsicBounds(null,
                changeIconColor(R.drawable.ic_clock),null,null)
        btnAssignLead.setCompoundDrawablesWithIntrinsicBounds(null,
                changeIconColor(R.drawable.ic_assign_lead),null,null)

        // The key has to match the extra the launching screen puts.
        leadDetails = intent.getParcelableExtra("details")

        txtBusinessName.text = leadDetails.businessName
        status.text = leadDetails.leadStatus
        // The colour is chosen from the status text set on the line above, so the two lines must
        // stay in this order.
        UserInterfaceUtils.setLeadStatusColor(this, status, status.text.toString())
        txtClient.text = leadDetails.client
        txtSpoc.text = leadDetails.POCName
        txtDesignation.text = leadDetails.designation
        txtEmail.text = leadDetails.emailId
        txtContact.text = leadDetails.contactNumber
        txtContact2.text = leadDetails.contactNumber1
        txtState.text = leadDetails.stateName
        txtCity.text = leadDetails.cityName
        txtEnteredBy.text = leadDetails.userName
        txtEnteredOn.text = leadDetails.createdDate
        childLabel.text = leadDetails.childLabel
        // If childData is null the safe calls give null, and the view shows no text.
        txtChildData.text = leadDetails.childData?.trim()?.toString()

        // Comparing with != false treats a null isEditable as editable, so only an explicit false
        // hides the top bar and the delete control.
        if (leadDetails.isEditable != false){
            topBar.visibility = View.VISIBLE
            deleteLead.visibility = View.VISIBLE
            deleteLead.setOnClickListener(this)
        }
        else{
            topBar.visibility = View.GONE
            deleteLead.visibility = View.GONE
        }

        btnAssignLead.setOnClickListener(this)
        btnSchedule.setOnClickListener(this)
        btnEditLead.setOnClickListener(this)
        fabMeeting.setOnClickListener(this)
        txtContact.setOnClickListener(this)
        txtContact2.setOnClickListener(this)
        txtEmail.setOnClickListener(this)

    }

    // Loads a vector-compatible drawable and tints it dark gray for the action buttons; the !!
    // throws if the resource cannot be loaded.
    private fun changeIconColor(drawableId:Int):Drawable{
        val iconDrawable = AppCompatResources.getDrawable(this, drawableId)!!
        DrawableCompat.setTint(iconDrawable, ContextCompat.getColor(this, R.color.darkGray))
        return iconDrawable
    }

    // The toolbar's up arrow behaves like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Chooses the action by view id; a null view matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSchedule -> {
                val intent = Intent(this, AddMeetingActivity::class.java)
                intent.putExtra("leadId", leadDetails.leadid)
                startActivity(intent)
            }

            R.id.btnEditLead -> {
                val intent = Intent(this, AddLeadActivity::class.java)
                // Sends the whole lead so the edit screen can prefill itself; the result comes
                // back in onActivityResult.
                intent.putExtra("editDetails", leadDetails)
                startActivityForResult(intent,reqCodeEditLead)
            }

            R.id.fabMeeting -> {
                val intent = Intent(this,MeetingReportActivity::class.java)
                intent.putExtra("leadId",leadDetails.leadid)
                // The editable flag is passed on as is, including a null value.
                intent.putExtra("isEditable",leadDetails.isEditable)
                startActivity(intent)
            }

            R.id.btnAssignLead -> {
                // A fresh empty adapter is made so a manager list from an earlier tap is not shown
                // again.
                assignToAdapter = AssignToAdapter(this, arrayListOf())
                // This tag must match the one closed in onBDManagerReceived and
                // dismissAllProgress.
                mProgress.showDialog("CP_GetBDManagerList")
                // Throws if the lead has no businessId.
                presenter.getBDManagerList(
                    leadDetails.businessId!!,
                    SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
                    SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                    NetworkUtil.isNetworkAvailable(this)
                )
            }

            R.id.txtContact -> {
                callNumber(txtContact.text.toString())
            }

            R.id.txtContact2 -> {
                callNumber(txtContact2.text.toString())
            }

            R.id.txtEmail -> {
                sendEmail(txtEmail.text.toString())
            }

            R.id.deleteLead -> {
                // Calling deleteLead() here only builds the Yes listener; nothing is sent until
                // the user confirms, and No gets no listener.
                UserInterfaceUtils.showConfirmationDialog(
                    this,
                    getString(R.string.title_confirm),
                    getString(R.string.msg_confirm_delete),
                    getString(R.string.btn_yes),
                    this.getString(R.string.btn_no),
                    deleteLead(),
                    null
                )
            }
        }
    }

    // Empty text does nothing. Hyphens are removed, so "98-765-4321" becomes "tel:987654321", and
    // ACTION_DIAL opens the dialer without placing the call.
    private fun callNumber(contact: String) {
        if (contact.isEmpty())
            return
        val number = contact.replace("-","")
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse(String.format("%s:%s", "tel", number))
        startActivity(callIntent)
    }

    // The address becomes the body of a mailto URI, with empty subject and body extras, and a
    // chooser lets the user pick a mail app.
    private fun sendEmail(emailId: String) {
        if (emailId.isEmpty())
            return
        val intent = Intent( Intent.ACTION_SENDTO, Uri.fromParts( "mailto",emailId, null))
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.putExtra(Intent.EXTRA_TEXT, "")
        startActivity(Intent.createChooser(intent, "Send email..."))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed edit closes this screen; a cancelled edit leaves the old details on
        // display.
        if (requestCode == reqCodeEditLead && resultCode == Activity.RESULT_OK)
            finish()
    }

    // Wraps the delete request in a dialog listener so that it runs only when the positive button
    // is pressed.
    private fun deleteLead():DialogInterface.OnClickListener{
        return object :DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface, i: Int) {
                mProgress.showDialog("CP_delete_lead")
                presenter.deleteLead(
                    leadDetails.leadid!!,
                    SharedPreferencesHelper.getPrefInt(this@LeadDetailsActivity,Constants.SP_USER_ID),
                    SharedPreferencesHelper.getPref(this@LeadDetailsActivity, Constants.SP_AUTH_TOKEN),
                    NetworkUtil.isNetworkAvailable(this@LeadDetailsActivity)
                )
            }
        }
    }

    // Which request lost the connection is not known here, so all three progress tags are closed
    // before the no-connection screen opens.
    override fun onNoInternetConnection() {
        dismissAllProgress()
        startActivity(Intent(this,NoConnectionActivity::class.java))
    }

    // Re-sends only the manager-list request, whichever request failed; it uses the same arguments
    // as the assign tap.
    override fun reloadOnConnectionFailure() {
        mProgress.showDialog("CP_GetBDManagerList")
        presenter.getBDManagerList(
            leadDetails.businessId!!,
            SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
            SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(this)
        )
    }

    // The local broadcast tells listeners that lead data changed, then the screen closes because
    // its copy of the lead is out of date.
    override fun onAssignLead(message: String) {
        mProgress.dismissDialog("CP_AssignLeadToBDMember")
        UserInterfaceUtils.showToast(this, message)
        val intent = Intent()
        intent.action = Constants.INTENT_EDIT_LEAD
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        finish()
    }

    // A non-empty server message appears in an info dialog, and a throwable that handleErrors does
    // not take is reported with a generic toast, so both can appear for one error.
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllProgress()
        if (!message.isEmpty())
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        if (throwable != null && !this.handleErrors(throwable)) {
            UserInterfaceUtils.showToast(this, getString(R.string.error_msg))
        }
    }

    // Closes every tag this screen uses, because the error callbacks do not say which request
    // failed.
    private fun dismissAllProgress(){
        mProgress.dismissDialog("CP_AssignLeadToBDMember")
        mProgress.dismissDialog("CP_GetBDManagerList")
        mProgress.dismissDialog("CP_delete_lead")
    }

    // Builds the assign dialog from the received list each time; the spinner shares the adapter
    // made on the assign tap.
    override fun onBDManagerReceived(bdManagerList: List<BDManagerData>) {
        mProgress.dismissDialog("CP_GetBDManagerList")
        assignToAdapter.updateData(bdManagerList)
        val dialogView  = layoutInflater.inflate(R.layout.activity_assign_lead,null)
        val spinner = dialogView.findViewById<Spinner>(R.id.assignSpinner)
        spinner.adapter = assignToAdapter

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Assign lead to other BD Manager")
        builder.setCancelable(false)
        // Null listeners here would let the button close the dialog on any tap, so the real
        // handler is attached after showing.
        builder.setPositiveButton("ASSIGN", null)
        builder.setNegativeButton("CANCEL",null)
        builder.setView(dialogView)

        val dialog = builder.create()

        // The positive button is hooked after showing so the dialog stays open when no member is selected
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // An entry whose userId is -1 counts as no choice, so the user gets a toast and
                // the dialog stays open for another try.
                if ((spinner.selectedItem as BDManagerData).userId == -1) {
                    UserInterfaceUtils.showToast(this,"Please select BD Member")
                    spinner.requestFocus()
                } else {
                    // The dialog is closed before the request so that only the progress indicator
                    // stays on screen while it runs.
                    dialog.dismiss()
                    mProgress.showDialog("CP_AssignLeadToBDMember")
                    presenter.assignLeadToBDMember(
                        leadDetails.leadid!!,
                        (spinner.selectedItem as BDManagerData).userId!!,
                        SharedPreferencesHelper.getPrefInt(this@LeadDetailsActivity, Constants.SP_USER_ID),
                        SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                        NetworkUtil.isNetworkAvailable(this)
                    )

                }
            }
        }
        dialog.show()
    }

    // Same ending as a successful assign: close the progress tag, show the server message,
    // broadcast the change, and close the screen.
    override fun onLeadDeleted(message: String) {
        mProgress.dismissDialog("CP_delete_lead")
        UserInterfaceUtils.showToast(this,message)
        val intent = Intent()
        intent.action = Constants.INTENT_EDIT_LEAD
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        finish()
    }
}
