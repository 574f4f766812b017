/*
 * Builds the screen for adding or editing a sales lead. It loads business, state and lead-status
 * lists through AddLeadPresenter, lets the user pick a state and then a city, fills fields from an
 * edit record or a business-card result, validates the form and submits it. Each request shows a
 * progress dialog under a tag, and the matching IAddLead callback dismisses that tag and fills its
 * adapter; an error or lost connection dismisses every tag. stateData and cityData hold the picked
 * state and city and are cleared whenever their fields gain focus, so only picks made from the
 * dropdowns pass validation. In edit mode, spinner, state and city choices are restored inside the
 * callbacks once their lists arrive.
 */
package com.mivovo.leadscape.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.content.res.AppCompatResources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.CityArrayAdapter
import com.mivovo.leadscape.adapter.LeadBusinessAdapter
import com.mivovo.leadscape.adapter.LeadStatusAdapter
import com.mivovo.leadscape.adapter.MultiSelectAdapter
import com.mivovo.leadscape.adapter.StateArrayAdapter
import com.mivovo.leadscape.interfaces.IAddLead
import com.mivovo.leadscape.pojo.gson.GetCity.CityData
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.GetState.StateData
import com.mivovo.leadscape.presenter.AddLeadPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddLeadActivity : BaseActivity(), View.OnClickListener, IAddLead {


    /**
     * Created in initializer before any listener or request can use it, so callWebservices must
     * run after initializer.
     */
    private lateinit var presenter: AddLeadPresenter
    /**
     * Request code for BusinessCardActivity; onActivityResult only reads extras when this code
     * comes back with RESULT_OK.
     */
    private val reqBusinessCard = 1
    /**
     * Last date chosen in the date picker, passed back into the next DatePickerDialog so it
     * reopens on that date.
     */
    private var pickerYear: Int = 0
    private var pickerMonth: Int = 0
    private var pickerDay: Int = 0
    /**
     * State picked from the state dropdown; null until a pick is made, and reset whenever the
     * state field gains focus or a new state list arrives.
     */
    private var stateData: StateData? = null
    /**
     * City picked from the city dropdown; submitForm asserts it is non-null, which holds only
     * because isLeadDataValidated rejects a null city first.
     */
    private var cityData: CityData? = null
    private lateinit var leadStatusAdapter: LeadStatusAdapter
    lateinit var leadBusinessAdapter: LeadBusinessAdapter
    var multiSelectAdapter: MultiSelectAdapter?=null
    /**
     * Copied from multiSelectAdapter only after every other check in isLeadDataValidated passes,
     * then sent as leadDomainId.
     */
    var childData = ""
    private lateinit var mProgress: CustomProgress
    /**
     * Lead passed in the launching intent; when its isEditable is true, the form is prefilled and
     * the submit action becomes EDIT.
     */
    var editDetails: LeadDetailsData? = null

    //region Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_lead)
        // Must come before callWebservices, because that method uses the lateinit presenter and
        // mProgress set here.
        initializer()
        callWebservices()
    }

    /**
     * Fires three independent requests back to back, each under its own progress tag; the results
     * come back separately through onLeadBusinessReceived, onStateReceived and
     * onLeadStatusReceived, in any order.
     */
    private fun callWebservices() {
        mProgress.showDialog("CP_getLeadBusiness")
        presenter.getLeadBusiness(SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
                SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                NetworkUtil.isNetworkAvailable(this))
        mProgress.showDialog("CP_getState")
        presenter.getState(SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                NetworkUtil.isNetworkAvailable(this))
        mProgress.showDialog("CP_getLeadStatus")
        presenter.getLeadStatus(SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
                SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                NetworkUtil.isNetworkAvailable(this))
    }

    private fun initializer() {

        setSupportActionBar(findViewById(R.id.addLeadToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        UserInterfaceUtils.focusView(findViewById<Spinner>(R.id.spBusiness))
        UserInterfaceUtils.focusView(findViewById<Spinner>(R.id.spStatus))
        findViewById<TextView>(R.id.tvExpClosureDate).setCompoundDrawablesWithIntrinsicBounds(null,null
                ,AppCompatResources.getDrawable(this,R.drawable.ic_calendar),null)

        // City input stays disabled until a state is picked or a city list arrives in
        // onCityReceived.
        findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled = false
        presenter = AddLeadPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)
        findViewById<Button>(R.id.btnAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.tvExpClosureDate).setOnClickListener(this)

        findViewById<ImageView>(R.id.uploadDoc).setOnClickListener(this)
        // Adapters start empty and are filled by the presenter callbacks, so the spinners show no
        // items until those responses arrive.
        leadBusinessAdapter = LeadBusinessAdapter(this, ArrayList<LeadBusinessData>())
        findViewById<Spinner>(R.id.spBusiness).adapter = leadBusinessAdapter
        findViewById<Spinner>(R.id.spBusiness).onItemSelectedListener = BusinessSpinnerListener(this)
        leadStatusAdapter = LeadStatusAdapter(this, ArrayList<LeadStatusData>())
        findViewById<Spinner>(R.id.spStatus).adapter = leadStatusAdapter
        findViewById<Spinner>(R.id.spStatus).onItemSelectedListener = StatusSpinnerListener()
        // Tapping opens the full suggestion list without the user having to type first.
        findViewById<AutoCompleteTextView>(R.id.actState).setOnClickListener {
            findViewById<AutoCompleteTextView>(R.id.actState).showDropDown()
        }
        findViewById<AutoCompleteTextView>(R.id.actCity).setOnClickListener {
            findViewById<AutoCompleteTextView>(R.id.actCity).showDropDown()
        }

        // Focusing the state field wipes the typed state, the city and both picks, and disables
        // the city field again, so a city can never belong to a state other than the one picked.
        findViewById<AutoCompleteTextView>(R.id.actState).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<AutoCompleteTextView>(R.id.actState).setText("")
                findViewById<AutoCompleteTextView>(R.id.actCity).setText("")
                stateData = null
                cityData = null
                findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled = false
            }


        }
        // Focusing the city field clears its text and the picked city, so typed text that was not
        // picked from the list fails validation.
        findViewById<AutoCompleteTextView>(R.id.actCity).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<AutoCompleteTextView>(R.id.actCity).setText("")
                cityData = null
            }

        }

        findViewById<AutoCompleteTextView>(R.id.actState).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                UserInterfaceUtils.hideSoftKeyboard(this@AddLeadActivity) // To hide keyboard after selecting a state from the smart text view.
                // The city field is enabled and focused before the new list loads; the focus fires
                // the city focus listener, which clears any old city text.
                findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled = true
                stateData = p0?.getItemAtPosition(pos) as StateData
                findViewById<AutoCompleteTextView>(R.id.actCity).requestFocus()
                cityData = null
                // Drops the previous state's city list so its suggestions cannot be picked while
                // getCity is in flight.
                findViewById<AutoCompleteTextView>(R.id.actCity).setAdapter(null)
                findViewById<AutoCompleteTextView>(R.id.actState).error = null

                if (stateData != null) {
                    val stateId = stateData!!.stateId
                    mProgress.showDialog("CP_getCity")
                    // stateId is asserted non-null here; onCityReceived later installs the new
                    // list under the CP_getCity tag.
                    presenter.getCity(stateId!!,
                            SharedPreferencesHelper.getPref(this@AddLeadActivity, Constants.SP_AUTH_TOKEN),
                            NetworkUtil.isNetworkAvailable(this@AddLeadActivity))
                }
            }
        }

        findViewById<AutoCompleteTextView>(R.id.actCity).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                UserInterfaceUtils.hideSoftKeyboard(this@AddLeadActivity) // To hide keyboard after selecting a city from the smart text view.
                // Moves focus to the contact field after a city is picked, so the city field's
                // focus listener does not clear the new pick.
                findViewById<EditText>(R.id.etSingleContact).requestFocus()
                findViewById<AutoCompleteTextView>(R.id.actCity).error = null
                cityData = p0?.getItemAtPosition(pos) as CityData
                if (cityData == null) {
                    findViewById<AutoCompleteTextView>(R.id.actCity).clearFocus()
                }
            }
        }
        // Toggling clears the business list at once, so the spinner is empty until the new list
        // arrives; checked loads every business, unchecked reloads the lead-specific list.
        findViewById<CheckBox>(R.id.cbOtherBusiness).setOnCheckedChangeListener { buttonView, isChecked ->
            leadBusinessAdapter.updateData(ArrayList())
            if (isChecked) {
                findViewById<TextView>(R.id.tvClosureDate).visibility = View.GONE
                findViewById<TextView>(R.id.tvExpClosureDate).visibility = View.GONE
                // The closure date is hidden and cleared when checked, and isLeadDataValidated
                // skips the date check in that case.
                findViewById<TextView>(R.id.tvExpClosureDate).text = ""
                mProgress.showDialog("CP_getAllBusiness")
                presenter.getAllBusiness(SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
                        SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                        NetworkUtil.isNetworkAvailable(this))
            } else {
                // Unchecking shows the date field again, but the cleared date stays empty until
                // the user picks a new one.
                findViewById<TextView>(R.id.tvClosureDate).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvExpClosureDate).visibility = View.VISIBLE
                mProgress.showDialog("CP_getLeadBusiness")
                presenter.getLeadBusiness(SharedPreferencesHelper.getPrefInt(this, Constants.SP_USER_ID),
                        SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                        NetworkUtil.isNetworkAvailable(this))
            }
        }

        // An intent without this extra leaves editDetails null, which keeps the screen in add
        // mode.
        editDetails = intent.getParcelableExtra("editDetails")
        setEditMode(editDetails)
    }

    /**
     * Fills only the plain text fields. Business, status, state and city are matched later in the
     * list callbacks, because their lists are not loaded yet at this point.
     */
    private fun setEditMode(editDetails: LeadDetailsData?) {
        if (editDetails?.isEditable == true) {
            // Hiding the checkbox keeps it unchecked, so an edit never switches to OTHERADD or to
            // the all-business list.
            findViewById<CheckBox>(R.id.cbOtherBusiness).visibility = View.GONE
            findViewById<EditText>(R.id.etClientName).setText(editDetails.client)
            findViewById<TextView>(R.id.tvExpClosureDate).text = editDetails.expectedCloserDate
            findViewById<EditText>(R.id.etSingleContact).setText(editDetails.POCName)
            findViewById<EditText>(R.id.etDesignation).setText(editDetails.designation)
            findViewById<EditText>(R.id.etEmail).setText(editDetails.emailId)
            findViewById<EditText>(R.id.etContact).setText(editDetails.contactNumber)
            findViewById<EditText>(R.id.etContact2).setText(editDetails.contactNumber1)
        }
    }

    /**
     * Builds a full-width black label with 16sp text and a 16dp top margin, ready to be added to a
     * vertical LinearLayout.
     */
    fun setLabel(labelText: String): TextView {
        val label = TextView(this)
        label.text = labelText
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        label.setTextColor(ContextCompat.getColor(this, android.R.color.black))
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, UserInterfaceUtils.dpToPx(16f, resources), 0, 0)
        label.layoutParams = layoutParams
        return label
    }

    /**
     * Repeats the three initial list requests; any state and city already picked are wiped when
     * the new state list arrives.
     */
    override fun reloadOnConnectionFailure() {
        callWebservices()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * In edit mode the spinner is moved to the entry whose business name matches the edit record;
     * an empty name is passed when that name is null.
     */
    override fun onLeadBusinessReceived(leadBusiness: List<LeadBusinessData>) {
        mProgress.dismissDialog("CP_getLeadBusiness")
        leadBusinessAdapter.updateData(leadBusiness)
        if (editDetails?.isEditable == true) {
            val spinner = findViewById<Spinner>(R.id.spBusiness)
            spinner.setSelection(presenter.getIndex(spinner, editDetails?.businessName ?: "", LeadBusinessData::class.java))
        }
    }

    /**
     * Fills the same business adapter used for lead businesses, so the spinner now shows every
     * business while the checkbox is checked.
     */
    override fun onAllBusinessReceived(allBusiness: List<LeadBusinessData>) {
        mProgress.dismissDialog("CP_getAllBusiness")
        leadBusinessAdapter.updateData(allBusiness)
    }

    /**
     * Every progress tag is dismissed before NoConnectionActivity opens, so no dialog stays
     * spinning behind it.
     */
    override fun onNoInternetConnection() {
        dismissAllProgress()
        startActivity(Intent(this@AddLeadActivity, NoConnectionActivity::class.java))
    }

    /**
     * A non-empty message is shown in a dialog; separately, a throwable not handled by
     * handleErrors produces a generic toast, so both may appear.
     */
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllProgress()
        if (!message.isEmpty()) {
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        }
        if (throwable != null && !handleErrors(throwable)){
            UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
        }
    }

    /**
     * Dismisses all six tags used by the requests, since an error callback does not say which
     * request failed.
     */
    private fun dismissAllProgress() {
        mProgress.dismissDialog("CP_getLeadBusiness")
        mProgress.dismissDialog("CP_getState")
        mProgress.dismissDialog("CP_getCity")
        mProgress.dismissDialog("CP_getLeadStatus")
        mProgress.dismissDialog("CP_getAllBusiness")
        mProgress.dismissDialog("CP_addLead")
    }

    /**
     * Same edit-mode restore as the business spinner, matching on the edit record's lead status
     * text.
     */
    override fun onLeadStatusReceived(leadStatus: List<LeadStatusData>) {
        mProgress.dismissDialog("CP_getLeadStatus")
        leadStatusAdapter.updateData(leadStatus)
        if (editDetails?.isEditable == true) {
            val spinner = findViewById<Spinner>(R.id.spStatus)
            spinner.setSelection(presenter.getIndex(spinner, editDetails?.leadStatus ?: "", LeadStatusData::class.java))
        }
    }

    override fun onStateReceived(state: List<StateData>) {
        mProgress.dismissDialog("CP_getState")
        val adapter = StateArrayAdapter(this, R.id.tvQuery, state)
        findViewById<AutoCompleteTextView>(R.id.actState).setAdapter(adapter)
        // Cleared first so text, or a state and city, from before this reload does not stay.
        findViewById<AutoCompleteTextView>(R.id.actState).setText("")
        stateData = null
        cityData = null
        // In edit mode the state text is restored and the first state with the same name becomes
        // the pick, which triggers a city load; with no match, stateData stays null and validation
        // asks for a state.
        if (editDetails?.isEditable == true) {
            findViewById<AutoCompleteTextView>(R.id.actState).setText(editDetails?.stateName)
            for (s in state) {
                if (s.stateName == editDetails?.stateName) {
                    stateData = s
                    mProgress.showDialog("CP_getCity")
                    presenter.getCity(s.stateId!!,
                            SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN),
                            NetworkUtil.isNetworkAvailable(this))
                    break
                }
            }
        }
    }

    /**
     * Each city list replaces the previous one and clears the city text; cityData is only set
     * again here in edit mode, by matching the stored city name.
     */
    override fun onCityReceived(city: List<CityData>) {
        mProgress.dismissDialog("CP_getCity")
        val adapter = CityArrayAdapter(this,R.layout.custom_spinner_item, R.id.tvQuery, city)
        findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled = true
        findViewById<AutoCompleteTextView>(R.id.actCity).setAdapter(adapter)
        findViewById<AutoCompleteTextView>(R.id.actCity).setText("")
        if (editDetails?.isEditable == true) {
            // Setting the text does not select anything; only the name match in the loop below
            // sets cityData.
            findViewById<AutoCompleteTextView>(R.id.actCity).setText(editDetails?.cityName)
            for (c in city) {
                if (c.cityName == editDetails?.cityName) {
                    cityData = c
                    break
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvExpClosureDate -> {
                // Shows a date picker seeded with the last picked date and writes the choice to
                // the closure-date field as dd-MM-yyyy text.
                val dialog = DatePickerDialog(this,
                        DatePickerDialog.OnDateSetListener { _, year, month, day ->
                            pickerYear = year
                            pickerMonth = month
                            pickerDay = day
                            val calendar = Calendar.getInstance()
                            // The picker gives a zero-based month (2 for the third month) and
                            // Calendar.set uses the same base, so the formatted MM part reads 03.
                            calendar.set(year, month, day)
                            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                            val pickedDate = simpleDateFormat.format(calendar.time)
                            findViewById<TextView>(R.id.tvExpClosureDate).text = pickedDate
                            // Text colour and error are reset, so a date picked after a failed
                            // validation clears the error mark.
                            findViewById<TextView>(R.id.tvExpClosureDate).setTextColor(ContextCompat.getColor(this, android.R.color.black))
                            findViewById<TextView>(R.id.tvExpClosureDate).error = null
                        }, pickerYear, pickerMonth, pickerDay)
                val datePicker = dialog.datePicker
                val cal = Calendar.getInstance()
                // Setting the minimum one second before now keeps today selectable while earlier
                // days are blocked.
                datePicker.minDate = cal.timeInMillis - 1000
                dialog.show()

            }
            R.id.uploadDoc -> {
                startActivityForResult(Intent(this, BusinessCardActivity::class.java), reqBusinessCard)
            }
            R.id.btnAdd -> {
                // The confirmation dialog only opens after every check passes; submitForm() is
                // called here only to build the Yes listener, so nothing is sent until Yes is
                // pressed.
                if (isLeadDataValidated()) {
                    UserInterfaceUtils.showConfirmationDialog(this,
                            getString(R.string.title_confirm),
                            getString(R.string.submit_validation_msg),
                            getString(R.string.btn_yes),
                            getString(R.string.btn_no),
                            submitForm(),
                            null)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == reqBusinessCard && resultCode == Activity.RESULT_OK) {
            // Fills the contact fields from the extras of the business-card result; a missing key
            // gives null, which leaves that field empty.
            findViewById<EditText>(R.id.etSingleContact).setText(data?.extras?.getString("spoc"))
            findViewById<EditText>(R.id.etClientName).setText(data?.extras?.getString("client"))
            findViewById<EditText>(R.id.etContact).setText(data?.extras?.getString("contact"))
            findViewById<EditText>(R.id.etEmail).setText(data?.extras?.getString("email"))
            findViewById<EditText>(R.id.etDesignation).setText(data?.extras?.getString("designation"))
        }
    }
    //endregion

    //region Submitting Listener
    private fun submitForm(): DialogInterface.OnClickListener {
        // Reads the form when Yes is tapped; the non-null assertions on the state, city, business
        // and status ids depend on isLeadDataValidated having passed first.
        return object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                mProgress.showDialog("CP_addLead")
                val leadName = findViewById<EditText>(R.id.etClientName).text.toString()
                // New leads send id 0; edits send the stored lead id.
                val leadid = editDetails?.leadid ?: 0
                val stateId = stateData?.stateId!!
                val cityId = cityData?.cityId!!
                val pocName = findViewById<EditText>(R.id.etSingleContact).text.toString()
                val designation = findViewById<EditText>(R.id.etDesignation).text.toString()
                val emailId = findViewById<EditText>(R.id.etEmail).text.toString()
                val contact = findViewById<EditText>(R.id.etContact).text.toString()
                val contact1 = findViewById<EditText>(R.id.etContact2).text.toString()
                val bizId = (findViewById<Spinner>(R.id.spBusiness).selectedItem as LeadBusinessData).businessId!!
                val leadStatus = (findViewById<Spinner>(R.id.spStatus).selectedItem as LeadStatusData).id!!
                val expClosureDate = findViewById<TextView>(R.id.tvExpClosureDate).text.toString()
                val leadDomainId = childData
                val userId = SharedPreferencesHelper.getPrefInt(this@AddLeadActivity, Constants.SP_USER_ID)
                // Edit mode wins over the checkbox, which is hidden in edit mode anyway; otherwise
                // a checked box sends OTHERADD and an unchecked one sends ADD.
                val action = if(editDetails?.isEditable == true)
                    "EDIT"
                else if(findViewById<CheckBox>(R.id.cbOtherBusiness).isChecked)
                    "OTHERADD"
                else
                    "ADD"
                presenter.addLead(leadName, leadid, stateId, cityId, pocName, designation, emailId, contact, contact1, bizId,
                        leadStatus, expClosureDate, leadDomainId, userId, action,
                        SharedPreferencesHelper.getPref(this@AddLeadActivity, Constants.SP_AUTH_TOKEN),
                        NetworkUtil.isNetworkAvailable(this@AddLeadActivity))
            }
        }
    }

    /**
     * After an edit, a local INTENT_EDIT_LEAD broadcast goes out and the screen closes with
     * RESULT_OK. After an other-business add the screen just closes; after a plain add the user is
     * asked whether to set up a meeting.
     */
    override fun onLeadAdded(message: String, leadid: String?) {
        mProgress.dismissDialog("CP_addLead")
        UserInterfaceUtils.showToast(this@AddLeadActivity, message)

        if (editDetails?.isEditable == true) {
            val intent = Intent(Constants.INTENT_EDIT_LEAD)
            LocalBroadcastManager.getInstance(this@AddLeadActivity).sendBroadcast(intent)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            if (!findViewById<CheckBox>(R.id.cbOtherBusiness).isChecked)
                UserInterfaceUtils.showConfirmationDialog(this, getString(R.string.title_confirm),
                        getString(R.string.add_meeting_msg),
                        getString(R.string.btn_yes),
                        getString(R.string.btn_later),
                        addMeetingListener(leadid),
                        cancelMeeting())
            else
                finish()
        }
    }

    /**
     * The Later button of the meeting prompt closes the add-lead screen without opening a meeting.
     */
    private fun cancelMeeting(): DialogInterface.OnClickListener {
        return object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                finish()
            }
        }
    }

    /**
     * Opens AddMeetingActivity with the new lead id parsed to an Int and then closes this screen;
     * with a null id nothing happens and this screen stays open.
     */
    private fun addMeetingListener(leadid: String?): DialogInterface.OnClickListener {
        return object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                if (leadid != null) {
                    val intent = Intent(this@AddLeadActivity, AddMeetingActivity::class.java)
                    intent.putExtra("leadId", leadid.toInt())
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    //endregion

    //region Validation Check Functions

    private fun isLeadDataValidated(): Boolean {
        // Checks fields in a fixed order and stops at the first failure, marking only that field
        // and focusing it, so later problems only show up on later taps.
        var isValidated = true
        val selectedBusiness = findViewById<Spinner>(R.id.spBusiness).selectedItem as LeadBusinessData
        // A businessId of -1 is treated as no choice, and a status id of -1 below is treated the
        // same way.
        if (selectedBusiness.businessId == -1) {
            isValidated = false
            UserInterfaceUtils.showToast(this, "Please select business")
            findViewById<Spinner>(R.id.spBusiness).requestFocus()
        } else if (findViewById<EditText>(R.id.etClientName).text.isEmpty()) {
            isValidated = false
            findViewById<EditText>(R.id.etClientName).error = "Please enter client name"
            findViewById<EditText>(R.id.etClientName).requestFocus()
        } else if (stateData == null) {
            isValidated = false
            findViewById<AutoCompleteTextView>(R.id.actState).error = "Please select state"
            // The state text is cleared too, because text typed without a dropdown pick leaves
            // stateData null.
            findViewById<AutoCompleteTextView>(R.id.actState).setText("")
            findViewById<AutoCompleteTextView>(R.id.actState).requestFocus()
        } else if (cityData == null) {
            isValidated = false
            findViewById<AutoCompleteTextView>(R.id.actCity).error = "Please select city"
            findViewById<AutoCompleteTextView>(R.id.actCity).setText("")
            findViewById<AutoCompleteTextView>(R.id.actCity).requestFocus()
        } else if (findViewById<TextView>(R.id.tvExpClosureDate).text.isEmpty() && !findViewById<CheckBox>(R.id.cbOtherBusiness).isChecked) {
            isValidated = false
            findViewById<TextView>(R.id.tvExpClosureDate).error = "Please select expected closure date"
            findViewById<TextView>(R.id.tvExpClosureDate).requestFocus()
        } else if (findViewById<EditText>(R.id.etSingleContact).text.isEmpty()) {
            isValidated = false
            findViewById<EditText>(R.id.etSingleContact).error = "Please enter SPOC name"
            findViewById<EditText>(R.id.etSingleContact).requestFocus()
        } else if (findViewById<EditText>(R.id.etDesignation).text.isEmpty()) {
            isValidated = false
            findViewById<EditText>(R.id.etDesignation).error = "Please enter designation"
            findViewById<EditText>(R.id.etDesignation).requestFocus()
        } else if (!presenter.isValidEmail(findViewById<EditText>(R.id.etEmail).text)) {
            isValidated = false
            findViewById<EditText>(R.id.etEmail).error = "Please enter a valid email id"
            findViewById<EditText>(R.id.etEmail).requestFocus()
        } else if (findViewById<EditText>(R.id.etContact).text.isEmpty()) {
            isValidated = false
            findViewById<EditText>(R.id.etContact).error = "Please enter contact number"
            findViewById<EditText>(R.id.etContact).requestFocus()
        } else if (findViewById<EditText>(R.id.etContact).text.length < 10) {
            isValidated = false
            findViewById<EditText>(R.id.etContact).error = "Please enter valid contact number"
            findViewById<EditText>(R.id.etContact).requestFocus()
        } else if (findViewById<EditText>(R.id.etContact2).length() > 0 && findViewById<EditText>(R.id.etContact2).text.length < 10) {
            isValidated = false
            findViewById<EditText>(R.id.etContact2).error = "Please enter valid contact number"
            findViewById<EditText>(R.id.etContact2).requestFocus()
        } else if ((findViewById<Spinner>(R.id.spStatus).selectedItem as LeadStatusData).id == -1) {
            isValidated = false
            UserInterfaceUtils.showToast(this, "Please select status")
            findViewById<Spinner>(R.id.spStatus).requestFocus()
        } else {
            // Offerings must be picked when the business shows a dynamic offerings list
            val dynamicContainer = findViewById<LinearLayout>(R.id.dynamicContainer)
            // Offerings are demanded on every check when the dynamic container has rows and a
            // multi-select adapter exists.
            if (dynamicContainer.childCount != 0 && multiSelectAdapter != null) {
                if (multiSelectAdapter!!.getChildData()!!.isEmpty()) {
                    UserInterfaceUtils.showToast(this, "Please select offerings")
                    return false
                }
            }
            if (multiSelectAdapter != null)
                // Runs only when every check above passed, so childData always matches the
                // selection that submitForm will send.
                childData = multiSelectAdapter?.getChildData().toString()
        }
        return isValidated
    }
}
//endregion
