/*
 * Screen for creating or editing a meeting attached to a lead. onCreate wires the views, reads the
 * lead id and optional edit data from the intent, prefills the form, then asks AddMeetingPresenter
 * for meeting types. The presenter answers through the IAddMeeting callbacks. Date and time
 * pickers fill text views, two radio groups set actionItemValue and actionStatusValue, and an
 * attachment picked from camera, gallery or file sets selectedPath and fileName in
 * onActivityResult. On schedule, the form is validated and confirmed, then sent to the presenter
 * as "ADD" or "EDIT", with progress dialogs shown and dismissed under matching tag strings.
 */
package com.mivovo.leadscape.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.content.res.AppCompatResources
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import android.widget.TimePicker

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.MeetingTypeAdapter
import com.mivovo.leadscape.interfaces.IAddMeeting
import com.mivovo.leadscape.pojo.gson.GetMeetingDetails.MeetingData
import com.mivovo.leadscape.pojo.gson.GetMeetingType.MeetingTypeData
import com.mivovo.leadscape.presenter.AddMeetingPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.DateTimeUtils
import com.mivovo.leadscape.util.FileUtils
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.text.equals

import kotlinx.android.synthetic.main.activity_add_meeting_details.*

class AddMeetingActivity : BaseActivity(), View.OnClickListener, IAddMeeting {

    // Shown before each presenter request and dismissed in the callbacks under the same tag,
    // "CP_getMeetingType" or "CP_addMeeting".
    private lateinit var mProgress: CustomProgress
    // Starts with an empty list and is filled in onMeetingTypeReceived; validation and submit cast
    // the spinner's selected item to MeetingTypeData.
    private lateinit var meetingTypeAdapter: MeetingTypeAdapter

    private lateinit var presenter: AddMeetingPresenter

    // Comes from the "isEditable" extra and selects the EDIT or ADD mode, the confirmation text,
    // spinner preselection and the broadcast on success.
    private var isEditable = false
    // Null when no "editDetails" extra is given; its id and docName then fall back to 0 and "" in
    // submitForm.
    private var editDetails: MeetingData? = null

    // "1" = yes / open, "0" = no / closed, "" = nothing chosen yet
    private var actionItemValue: String = ""
    private var actionStatusValue: String = ""

    // Read from the "leadId" extra, 0 when absent, and passed unchanged to addLeadMeeting.
    private var leadId: Int = 0

    // Filled only by onActivityResult and sent on every submit, while selectedPath is sent only
    // when actionItemValue is "1"; choosing No clears tvDocumentName but not these fields.
    private var fileName : String = ""
    private var selectedPath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_meeting_details)
        // Must run before callWebservices, which uses the lateinit presenter and mProgress created
        // here.
        initializer()
        callWebservices()
    }

    private fun initializer() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        presenter = AddMeetingPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)
        leadId = intent.getIntExtra("leadId", 0)

        tvMeetingDate.setCompoundDrawablesWithIntrinsicBounds(
            null, null, AppCompatResources.getDrawable(this, R.drawable.ic_calendar), null
        )

        // One tinted drawable instance is shared by the three time-related fields.
        val icon = changeIconColor(R.drawable.ic_clock)

        // The relative variant puts the icon at the end edge in layout direction, while the other
        // fields use the right edge.
        tvFromTime.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, icon, null
        )
        tvToTime.setCompoundDrawablesWithIntrinsicBounds(
            null, null, icon, null
        )

        tvTimeLine.setCompoundDrawablesWithIntrinsicBounds(
            null, null, icon, null
        )

        tvUploadDocument.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(this, R.drawable.ic_upload),
            null,
            null,
            null
        )

        tvMeetingDate.setOnClickListener(this)
        tvFromTime.setOnClickListener(this)
        tvToTime.setOnClickListener(this)
        tvTimeLine.setOnClickListener(this)
        tvUploadDocument.setOnClickListener(this)
        btnSchedule.setOnClickListener(this)

        meetingTypeAdapter = MeetingTypeAdapter(this, arrayListOf())
        spMeetingType.adapter = meetingTypeAdapter

        // The Yes branch is chosen by matching the button text against the btn_yes string; any
        // other checked button hides the action-item section and sets "0".
        scActionItem.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = group.findViewById(checkedId)
            if (radio.isChecked && radio.text == resources.getString(R.string.btn_yes)) {
                constraintGroup.visibility = View.VISIBLE
                tvDocumentName.visibility = View.VISIBLE
                tvUploadDocument.visibility = View.VISIBLE
                actionItemValue = "1"
            } else {
                tvDocumentName.text = ""
                constraintGroup.visibility = View.GONE
                tvDocumentName.visibility = View.GONE
                tvUploadDocument.visibility = View.GONE
                actionItemValue = "0"
            }
        }

        scActionStatus.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = group.findViewById(checkedId)
            // Matches the literal text "Open"; any other button gives "0".
            if (radio.isChecked && radio.text == "Open") {
                actionStatusValue = "1"
            } else {
                actionStatusValue = "0"
            }
        }

        // Read before setEditMode so the prefill can use it.
        editDetails = intent.getParcelableExtra("editDetails")
        isEditable = intent.getBooleanExtra("isEditable", false)

        // Also runs when adding; with null editDetails the text fields receive null text and no
        // radio button is checked.
        setEditMode(editDetails)
    }

    private fun setEditMode(editDetails: MeetingData?) {
        tvMeetingDate.text = editDetails?.appointmentDate
        tvFromTime.text = editDetails?.fromTime
        tvToTime.text = editDetails?.toTime
        etMOM.setText(editDetails?.note)

        if (editDetails?.isActionItemDesc != null) {
            // Case-insensitive, so "yes" or "YES" also select Yes; any other non-null value checks
            // rbNo.
            if (editDetails.isActionItemDesc.equals("Yes", true)) {
                tbYes.isChecked = true
                constraintGroup.visibility = View.VISIBLE
                etDescription.setText(editDetails.actionItemText.toString())
                tvTimeLine.text = editDetails.timeLine
                // A blank status returns early with no status button checked. A null status skips
                // this return because null == true is false, then the null-safe equals below fails
                // and rbClosed is checked.
                if (editDetails.actionStatus?.trim()?.isEmpty() == true) return else {
                    // Case-sensitive here, unlike the "Yes" test, so "open" checks rbClosed.
                    if (editDetails.actionStatus.equals("Open", false)) {
                        tbOpen.isChecked = true
                    } else {
                        rbClosed.isChecked = true
                    }
                }
            } else {
                rbNo.isChecked = true
            }
        }

    }

    // Loads the vector through AppCompatResources, tints it with colorPrimary and returns it; the
    // !! throws if the resource cannot be loaded.
    private fun changeIconColor(drawable: Int): Drawable {
        val unwrappedDrawable =
            AppCompatResources.getDrawable(this@AddMeetingActivity, drawable)!!
        DrawableCompat.setTint(
            unwrappedDrawable,
            ContextCompat.getColor(this@AddMeetingActivity, R.color.colorPrimary)
        )
        return unwrappedDrawable
    }

    private fun callWebservices() {
        mProgress.showDialog("CP_getMeetingType")
        // Sends the stored auth token and the current network flag; the reply arrives in
        // onMeetingTypeReceived, onError or onNoInternetConnection.
        presenter.getMeetingType(
            SharedPreferencesHelper.getPref(this@AddMeetingActivity, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(
                this@AddMeetingActivity
            )
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Repeats only the meeting-type request; a failed submit is not retried here.
    override fun reloadOnConnectionFailure() {
        callWebservices()
    }

    // In edit mode a local INTENT_EDIT_MEETING broadcast and RESULT_OK tell other screens to
    // refresh; in add mode the activity finishes without a result.
    override fun onLeadMeetingAdded(message: String) {
        mProgress.dismissDialog("CP_addMeeting")
        UserInterfaceUtils.showToast(this@AddMeetingActivity, message)
        if (isEditable) {
            val intent = Intent(Constants.INTENT_EDIT_MEETING)
            LocalBroadcastManager.getInstance(this@AddMeetingActivity).sendBroadcast(intent)
            setResult(RESULT_OK)
            finish()
        } else {
            finish()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvMeetingDate -> showDatePicker(tvMeetingDate, false)
            R.id.tvTimeLine -> showDatePicker(tvTimeLine, true)
            R.id.tvFromTime -> getSelectedTime(tvFromTime)
            R.id.tvToTime -> getSelectedTime(tvToTime)
            R.id.btnSchedule -> {
                if (isLeadDataValidated()) {
                    // submitForm() runs here only to build the listener; the request fires when
                    // the Yes button of the dialog is tapped.
                    UserInterfaceUtils.showConfirmationDialog(
                        this@AddMeetingActivity,
                        getString(R.string.title_confirm),
                        if (isEditable) getString(R.string.update_meeting_msg) else getString(R.string.submit_meeting_msg),
                        getString(R.string.btn_yes),
                        getString(R.string.btn_no),
                        submitForm(),
                        null
                    )
                }
            }
            R.id.tvUploadDocument -> {
                selectImage()
            }
        }
    }

    // Reads every field at the moment of confirmation, so edits made while the dialog is open are
    // included.
    private fun submitForm(): DialogInterface.OnClickListener? {
        return DialogInterface.OnClickListener { dialog, which ->
            mProgress.showDialog("CP_addMeeting")
            // Submission date in day-month-year form with two-digit day and month, in the device's
            // default locale.
            val todayDateTime: String =
                SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(
                    Calendar.getInstance().time
                )
            // When actionItemValue is "0", description, timeline, status and path go as empty
            // strings; when adding, the meeting id is 0. The !! throws if the selected type has a
            // null id.
            presenter.addLeadMeeting(
                tvMeetingDate.text.toString(),
                tvFromTime.text.toString(),
                tvToTime.text.toString(),
                (spMeetingType.selectedItem as MeetingTypeData).id!!,
                etMOM.text.toString(),
                actionItemValue,
                if (actionItemValue == "1") etDescription.text.toString() else "",
                if (actionItemValue == "1") tvTimeLine.text.toString() else "",
                if (actionItemValue == "1") actionStatusValue else "",
                leadId,
                todayDateTime,
                SharedPreferencesHelper.getPrefInt(this@AddMeetingActivity, Constants.SP_USER_ID),
                editDetails?.id ?: 0,
                if (isEditable) "EDIT" else "ADD",
                SharedPreferencesHelper.getPref(this@AddMeetingActivity, Constants.SP_AUTH_TOKEN),
                NetworkUtil.isNetworkAvailable(this@AddMeetingActivity),
                if (actionItemValue == "1") selectedPath else "",
                editDetails?.docName ?: "",
                fileName
            )
        }
    }

    // Edit mode selects the entry matching editDetails.meetingTypeDesc, found by
    // presenter.getIndex, so this must run after updateData has filled the adapter.
    override fun onMeetingTypeReceived(meetingType: List<MeetingTypeData>) {
        mProgress.dismissDialog("CP_getMeetingType")
        meetingTypeAdapter.updateData(meetingType.toMutableList())

        if (isEditable) {
            spMeetingType.setSelection(
                presenter.getIndex(
                    spMeetingType,
                    editDetails?.meetingTypeDesc ?: "",
                    MeetingTypeData::class.java
                )
            )
        }
    }

    // Both progress tags are dismissed because either request may have been running.
    override fun onNoInternetConnection() {
        dismissAllProgress()
        startActivity(Intent(this@AddMeetingActivity, NoConnectionActivity::class.java))
    }

    // A non-empty message is shown in a dialog; a throwable goes to handleErrors, and only if it
    // reports false is a generic error toast shown.
    override fun onError(e: Throwable?, message: String) {
        dismissAllProgress()
        if (!message.isEmpty()) UserInterfaceUtils.showInfoDialog(
            this@AddMeetingActivity,
            message,
            "Error"
        )
        e?.let {
            if (!handleErrors(it)) {
                val errorMessage: String = resources.getString(R.string.error_msg)
                UserInterfaceUtils.showToast(this@AddMeetingActivity, errorMessage)
            }
        }
    }


    private fun dismissAllProgress() {
        mProgress.dismissDialog("CP_getMeetingType")
        mProgress.dismissDialog("CP_addMeeting")
    }

    // DatePicker months are zero-based, as Calendar.set expects, so they pass through unchanged;
    // the text is written as dd-MM-yyyy, reset to black and its error cleared.
    private fun showDatePicker(textView: TextView, isCurrent: Boolean) {
        val dialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val calendar = Calendar.getInstance()
                calendar.set(year, month, dayOfMonth)
                val date = calendar.time
                val leadDate: String =
                    DateTimeUtils.getDateTime("dd-MM-yyyy", date)
                textView.text = leadDate
                textView.setTextColor(
                    ContextCompat.getColor(
                        this@AddMeetingActivity,
                        android.R.color.black
                    )
                )
                textView.error = null
            },
            Calendar.getInstance().get(Calendar.YEAR),
            Calendar.getInstance().get(Calendar.MONTH),
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        )
        // Only the timeline picker blocks past days; the minimum is now minus one second, so today
        // stays selectable.
        if (isCurrent) {
            val datePicker = dialog.datePicker
            datePicker.minDate = Calendar.getInstance().timeInMillis - 1000
        }
        dialog.show()
    }

    // The dialog opens at the current time in 12-hour mode, but the result is written as 24-hour
    // HH:mm, for example 2:05 PM becomes "14:05".
    private fun getSelectedTime(textView: TextView) {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)
        val mTimePicker =
            TimePickerDialog(this, object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    val selectedTime = String.format("%02d:%02d", hourOfDay, minute)
                    textView.text = selectedTime
                    textView.error = null
                }
            }, hour, minute, false)
        // Both the from and to fields use this same title.
        mTimePicker.setTitle("Select To Time")
        mTimePicker.show()
    }

    // Stops at the first failing check, marking that view with an error or toast and focusing it,
    // so only one problem is reported per tap.
    private fun isLeadDataValidated(): Boolean {
        if (tvMeetingDate.text.isEmpty()) {
            UserInterfaceUtils.showToast(this@AddMeetingActivity, "Please select meeting date")
            tvMeetingDate.error = "Please select Meeting Date"
            tvMeetingDate.requestFocus()
            return false
        }

        if (tvFromTime.text.isEmpty()) {
            tvFromTime.error = "Please select time"
            tvFromTime.requestFocus()
            return false
        }

        if (tvToTime.text.isEmpty()) {
            tvToTime.error = "Please select time"
            tvToTime.requestFocus()
            return false
        }

        // An item whose id is -1 counts as no meeting type chosen.
        if ((spMeetingType.selectedItem as MeetingTypeData).id == -1) {
            UserInterfaceUtils.showToast(this@AddMeetingActivity, "Please select meeting type")
            spMeetingType.requestFocus()
            return false
        }

        if (etMOM.text.isEmpty()) {
            etMOM.error = "Please enter minutes of meeting"
            etMOM.requestFocus()
            return false
        }

        // Empty means neither Yes nor No was checked in the action-item group.
        if (actionItemValue == "") {
            UserInterfaceUtils.showToast(this@AddMeetingActivity, "Please select action item")
            scActionItem.requestFocus()
            return false
        }

        // The description, timeline and status checks below apply only when Yes is chosen,
        // matching what submitForm sends.
        if (actionItemValue == "1") {
            if (etDescription.text.isEmpty()) {
                etDescription.error = "Please enter description"
                etDescription.requestFocus()
                return false
            }
        }

        if (actionItemValue == "1") {
            if (tvTimeLine.text.isEmpty()) {
                tvTimeLine.error = "Please select timeline"
                tvTimeLine.requestFocus()
                return false
            }
        }

        if (actionItemValue == "1" && actionStatusValue == "") {
            UserInterfaceUtils.showToast(this@AddMeetingActivity, "Please select action status")
            scActionStatus.requestFocus()
            return false
        }

        return true
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed pickers leave the previous path and name unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == Constants.CAMERA_REQUEST_CODE) {
                // The camera branch expects a bitmap under "data" in the extras, saves it via
                // FileUtils.getImageUri to obtain a Uri, then resolves that to a file path.
                val photo: Bitmap = data?.extras!!.get("data") as Bitmap
                val tempUri: Uri = FileUtils.getImageUri(this@AddMeetingActivity, photo)
                selectedPath = FileUtils.getRealPathFromURI(this@AddMeetingActivity, tempUri)
                fileName = FileUtils.getName(selectedPath)!!
                tvDocumentName.text = fileName
            } else if (requestCode == Constants.GALLERY_REQUEST_CODE) {
                val imgUri: Uri = data?.data!!
                selectedPath = FileUtils.getRealPathFromURI(this@AddMeetingActivity, imgUri)
                fileName = FileUtils.getName(selectedPath)!!
                tvDocumentName.text = fileName
            } else if (requestCode == Constants.FILE_REQUEST_CODE) {
                tvDocumentName.text = fileName
                // As in the gallery branch, the returned Uri is resolved to a file path and its
                // name shown; the !! calls throw if data or the name is null.
                val uri: Uri = data?.data!!
                selectedPath = FileUtils.getRealPathFromURI(this@AddMeetingActivity, uri)
                fileName = FileUtils.getName(selectedPath)!!
                tvDocumentName.text = fileName
            }
        }
    }

    // Each option launches an intent whose request code picks the matching branch in
    // onActivityResult.
    private fun selectImage() {
        val options = arrayOf("Camera", "Gallery", "File")
        val adapter = ArrayAdapter<Any?>(this, android.R.layout.simple_list_item_1, options)
        // Initializing an AlertDialog
        val builder = AlertDialog.Builder(this)

        // Set a title for alert dialog
        builder.setTitle("Choose file or image")

        // Set the list items for alert dialog
        builder.setAdapter(adapter, DialogInterface.OnClickListener { dialog, which ->
            when (options[which]) {
                "Camera" -> {
                    // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the
                    // result extras, which is what onActivityResult reads.
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE)
                }
                "Gallery" -> {
                    // start albums
                    var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    // Limits the pick to images before wrapping the intent in a chooser.
                    intent.type = "image/*"
                    intent =
                        Intent.createChooser(intent, "Select Picture")
                    startActivityForResult(intent,
                        Constants.GALLERY_REQUEST_CODE
                    )
                }
                "File" -> {
                    val mIntent = Intent()
                    mIntent.type = "*/*"
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    mIntent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(
                        Intent.createChooser(mIntent, "Choose File to Upload.."), Constants.FILE_REQUEST_CODE
                    )
                }
            }
        })

        // Create the alert dialog
        val dialog: AlertDialog = builder.create()

        // Finally, display the alert dialog
        dialog.show()
    }
}
