/*
 * Runs a lead filter form with business and status spinners, state and city autocomplete fields,
 * three date fields and a "my leads" checkbox, and reports the chosen filters back to the app. On
 * view creation it builds the presenter and progress helper, wires every listener around empty
 * adapters, then asks the presenter for the business, state and status lists. The IRelevance
 * callbacks fill the adapters and dismiss the matching keyed progress dialog. Picking a state
 * starts a city request. Apply sends the filters as a local broadcast and finishes the host
 * activity.
 */
package com.mivovo.leadscape.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.content.res.AppCompatResources
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.NoConnectionActivity
import com.mivovo.leadscape.adapter.CityArrayAdapter
import com.mivovo.leadscape.adapter.LeadBusinessAdapter
import com.mivovo.leadscape.adapter.LeadStatusAdapter
import com.mivovo.leadscape.adapter.StateArrayAdapter
import com.mivovo.leadscape.interfaces.IRelevance
import com.mivovo.leadscape.pojo.gson.GetCity.CityData
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.GetState.StateData
import com.mivovo.leadscape.presenter.RelevancePresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.DateTimeUtils
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import java.util.Calendar

class RelevanceFragment : BaseFragment(), IRelevance, View.OnClickListener {

    /**
     * Created once with an empty list in initializer and refilled in place by
     * onLeadBusinessReceived, so the spinner keeps the same adapter.
     */
    private lateinit var leadBusinessAdapter: LeadBusinessAdapter
    private lateinit var presenter: RelevancePresenter
    private lateinit var mProgress: CustomProgress
    /**
     * The city picked from the city dropdown; null means none, which Apply sends as an empty
     * string. Focus and item listeners reset it whenever the state or city text is re-entered.
     */
    private var cityData: CityData? = null
    /**
     * The state picked from the state dropdown; null means none. It is the key for the city
     * request and is sent as stateId on Apply.
     */
    private var stateData: StateData? = null
    private lateinit var leadStatusAdapter: LeadStatusAdapter

    // The support library's Fragment has no requireView(); this is the same check.
    private fun requireView(): View = view!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_relevance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializer(view)
        callWebservices()
    }

    /**
     * Must run before callWebservices, because presenter and mProgress are lateinit and are first
     * used there.
     */
    private fun initializer(v: View) {
        presenter = RelevancePresenter(this)
        mProgress = UserInterfaceUtils.initProgress(activity!!)
        UserInterfaceUtils.focusView(v.findViewById<Spinner>(R.id.spBusiness))
        UserInterfaceUtils.focusView(v.findViewById<Spinner>(R.id.spStatus))
        v.findViewById<TextView>(R.id.tvFrom).setCompoundDrawablesWithIntrinsicBounds(null, null,  AppCompatResources.getDrawable(context!!,R.drawable.ic_calendar),null)
        v.findViewById<TextView>(R.id.tvTo).setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context!!,R.drawable.ic_calendar),null)
        v.findViewById<TextView>(R.id.tvExpClosureDate).setCompoundDrawablesWithIntrinsicBounds(null, null,  AppCompatResources.getDrawable(context!!,R.drawable.ic_calendar),null)

        requireView().findViewById<Button>(R.id.btnApply).setOnClickListener(this@RelevanceFragment)
        v.findViewById<TextView>(R.id.tvFrom).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tvFrom).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A new from-date invalidates the chosen to-date
            override fun afterTextChanged(s: Editable?) {
                v.findViewById<TextView>(R.id.tvTo).text = ""
            }
        })
        v.findViewById<TextView>(R.id.tvTo).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tvExpClosureDate).setOnClickListener(this)

        val emptyData: List<LeadBusinessData> = ArrayList()
        v.findViewById<Spinner>(R.id.spBusiness).adapter = LeadBusinessAdapter(context!!, emptyData).also { leadBusinessAdapter = it }

        val emptyLeadStatus: List<LeadStatusData> = ArrayList()
        v.findViewById<Spinner>(R.id.spStatus).adapter = LeadStatusAdapter(context!!, emptyLeadStatus).also { leadStatusAdapter = it }

        // Clicking opens the full suggestion list without the user typing, so the field works like
        // a dropdown.
        v.findViewById<AutoCompleteTextView>(R.id.actState).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                v.findViewById<AutoCompleteTextView>(R.id.actState).showDropDown()
            }
        })
        v.findViewById<AutoCompleteTextView>(R.id.actCity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                v.findViewById<AutoCompleteTextView>(R.id.actCity).showDropDown()
            }
        })

        // Focusing the state field clears both text fields and the chosen state and city. It also
        // disables the city field until a state is picked from the list.
        v.findViewById<AutoCompleteTextView>(R.id.actState).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    v.findViewById<AutoCompleteTextView>(R.id.actState).setText("")
                    v.findViewById<AutoCompleteTextView>(R.id.actCity).setText("")
                    stateData = null
                    cityData = null
                    v.findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled = false
                }
            }
        }

        // Re-entering the city field clears only the city; the chosen state and its city list are
        // kept.
        v.findViewById<AutoCompleteTextView>(R.id.actCity).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    v.findViewById<AutoCompleteTextView>(R.id.actCity).setText("")
                    cityData = null
                }
            }
        }


        // The steps run in a set order. Focusing the city field fires its focus listener, which
        // clears any old city text. Dropping the city adapter stops the previous state's cities
        // from being offered while the new list loads. The reply arrives in onCityReceived.
        v.findViewById<AutoCompleteTextView>(R.id.actState).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, p1: View?, pos: Int, id: Long) {
                UserInterfaceUtils.hideSoftKeyboard(activity!!)
                v.findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled = true
                stateData = parent.getItemAtPosition(pos) as StateData
                v.findViewById<AutoCompleteTextView>(R.id.actCity).requestFocus()
                cityData = null
                v.findViewById<AutoCompleteTextView>(R.id.actCity).setAdapter(null)
                v.findViewById<AutoCompleteTextView>(R.id.actState).error = null
                stateData?.let {
                    // A state whose stateId is null throws here.
                    val stateId = it.stateId!!
                    mProgress.showDialog("CP_getCity")
                    presenter.getCity(stateId, SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN), NetworkUtil.isNetworkAvailable(context!!))
                }
            }
        }

        // Only stores the pick; the cityId is read later when Apply is pressed.
        v.findViewById<AutoCompleteTextView>(R.id.actCity).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, p1: View?, pos: Int, id: Long) {
                UserInterfaceUtils.hideSoftKeyboard(activity!!)
                v.findViewById<AutoCompleteTextView>(R.id.actCity).error = null
                cityData = parent.getItemAtPosition(pos) as CityData
                if (cityData == null) {
                    v.findViewById<AutoCompleteTextView>(R.id.actCity).clearFocus()
                    return
                }

            }
        }
    }

    /**
     * Each request shows a progress dialog under its own key just before it starts. The matching
     * callback dismisses that key, so the key strings here and in the callbacks must stay
     * identical. The city list is not requested here; it waits for a state pick.
     */
    private fun callWebservices() {
        mProgress.showDialog("CP_getLeadBusiness")
        presenter.getLeadBusiness(SharedPreferencesHelper.getPrefInt(context, Constants.SP_USER_ID),
                SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN), NetworkUtil.isNetworkAvailable(context!!))
        mProgress.showDialog("CP_getState")
        presenter.getState(SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN), NetworkUtil.isNetworkAvailable(context!!))
        mProgress.showDialog("CP_getLeadStatus")
        presenter.getLeadStatus(SharedPreferencesHelper.getPrefInt(context, Constants.SP_USER_ID), SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN), NetworkUtil.isNetworkAvailable(context!!))
    }

    /**
     * Dismisses all four keys because the error callbacks do not say which request failed. A key
     * that was never shown is dismissed here too.
     */
    private fun dismissAllProgress() {
        mProgress.dismissDialog("CP_getLeadBusiness")
        mProgress.dismissDialog("CP_getState")
        mProgress.dismissDialog("CP_getCity")
        mProgress.dismissDialog("CP_getLeadStatus")
    }

    /**
     * Routes clicks from Apply and the three date fields. Each date field opens a picker whose
     * listener writes the chosen date back into that same field.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tvExpClosureDate -> {
                val dateSetListener = getDateSetListener(requireView().findViewById(R.id.tvExpClosureDate))
                val year = Calendar.getInstance().get(Calendar.YEAR)
                val month = Calendar.getInstance().get(Calendar.MONTH)
                val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

                DatePickerDialog(context!!, dateSetListener, year, month, day).show()
            }

            // maxDate is one second before now, so future dates cannot be chosen as the from-date.
            R.id.tvFrom -> {
                val dateSetListener = getDateSetListener(requireView().findViewById(R.id.tvFrom))
                val year = Calendar.getInstance().get(Calendar.YEAR)
                val month = Calendar.getInstance().get(Calendar.MONTH)
                val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

                val datePickerDialog = DatePickerDialog(context!!, dateSetListener, year, month, day)
                datePickerDialog.datePicker.maxDate = (Calendar.getInstance().timeInMillis - 1000)
                datePickerDialog.show()
            }

            // Does nothing until a from-date is set. The from text is parsed with the same
            // "dd-MM-yyyy" pattern that getDateSetListener writes, so the two must change
            // together. minDate is the parsed from-date plus 8,640,000 ms, which is 2 h 24 min.
            // maxDate has the same cap as the from picker.
            R.id.tvTo -> {
                if (requireView().findViewById<TextView>(R.id.tvFrom).text.isEmpty())
                    return
                val dateSetListener = getDateSetListener(requireView().findViewById(R.id.tvTo))

                val datePickerDialog = DatePickerDialog(context!!, dateSetListener, 0, 0, 0)
                val calendar = Calendar.getInstance()
                calendar.time = DateTimeUtils.getDateTimeFromString("dd-MM-yyyy", requireView().findViewById<TextView>(R.id.tvFrom).text.toString())
                datePickerDialog.datePicker.minDate = calendar.timeInMillis + 8640000
                datePickerDialog.datePicker.maxDate = (Calendar.getInstance().timeInMillis - 1000)
                datePickerDialog.show()
            }

            // Builds a map of filter values of mixed types: Int flags and ids, or String for empty
            // ids and date text. It is attached as a Serializable HashMap extra and broadcast
            // locally on INTENT_FILTER_LEAD. The fragment's activity is finished afterwards, so
            // the broadcast is its only output.
            R.id.btnApply -> {
                val filterMap = HashMap<String, Any>()
                val filterLeadData = Intent(Constants.INTENT_FILTER_LEAD)
                filterMap[Constants.isMyList] = if (requireView().findViewById<CheckBox>(R.id.cbMyLeads).isChecked) {
                    1
                } else {
                    0
                }

                // A status id of -1 is sent as an empty string, the same value used for an unset
                // state or city. A null id throws through the !!.
                filterMap[Constants.statusId] = (requireView().findViewById<Spinner>(R.id.spStatus).selectedItem as LeadStatusData).id?.let { id ->
                    if (id == -1) {
                        ""
                    } else {
                        id
                    }
                }!!

                filterMap[Constants.stateId] = stateData?.stateId ?: ""

                filterMap[Constants.cityId] = cityData?.cityId ?: ""

                // Dates are sent as the displayed "dd-MM-yyyy" text; an untouched field gives an
                // empty string.
                filterMap[Constants.fromDate] = requireView().findViewById<TextView>(R.id.tvFrom).text.toString()
                filterMap[Constants.toDate] = requireView().findViewById<TextView>(R.id.tvTo).text.toString()

                // Same mapping as status: -1 becomes an empty string and a null businessId throws.
                filterMap[Constants.businessId] = (requireView().findViewById<Spinner>(R.id.spBusiness).selectedItem as LeadBusinessData).businessId?.let { id ->
                    if (id == -1) {
                        ""
                    } else {
                        id
                    }
                }!!

                filterMap[Constants.closureDate] = requireView().findViewById<TextView>(R.id.tvExpClosureDate).text.toString()

                filterLeadData.putExtra(Constants.FILTERED_LEAD_DATA, filterMap)
                activity?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(filterLeadData)
                }

                activity?.finish()
            }
        }
    }

    /**
     * Builds a listener bound to one label. The picker's month is zero-based, as Calendar.set
     * expects, so no adjustment is needed. The time of day left by getInstance is dropped by the
     * date-only format.
     */
    private fun getDateSetListener(dateLabel: TextView) = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            val myCalendar = Calendar.getInstance()
            myCalendar.set(year, month, dayOfMonth)
            val dateValue = myCalendar.time
            dateLabel.text = DateTimeUtils.getDateTime("dd-MM-yyyy", dateValue)
            // Resets the text colour and clears any error shown on the label, so a newly picked
            // date appears as a normal value.
            dateLabel.setTextColor(ContextCompat.getColor(context!!, android.R.color.black))
            dateLabel.error = null
        }

    }

    /**
     * Closes every progress dialog before opening NoConnectionActivity, so none stay on screen
     * behind it.
     */
    override fun onNoInternetConnection() {
        dismissAllProgress()
        startActivity(Intent(context, NoConnectionActivity::class.java))
    }

    /**
     * Re-runs only the three startup requests. A city list that was pending is not requested
     * again.
     */
    override fun reloadOnConnectionFailure() {
        callWebservices()
    }

    /**
     * Two independent outputs. A non-empty message shows an info dialog. A throwable that
     * BaseFragment.handleErrors does not handle adds a generic toast. Both can appear for one
     * error.
     */
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllProgress()
        if (message.isNotEmpty()) {
            UserInterfaceUtils.showInfoDialog(context!!, message, "Error")
        }

        if (throwable != null && !handleErrors(throwable)) {
            UserInterfaceUtils.showToast(context!!, resources.getString(R.string.error_msg))
        }
    }

    override fun onLeadBusinessReceived(leadBusiness: List<LeadBusinessData>) {
        mProgress.dismissDialog("CP_getLeadBusiness")
        leadBusinessAdapter.updateData(leadBusiness)
    }

    override fun onLeadStatusReceived(leadStatus: List<LeadStatusData>) {
        mProgress.dismissDialog("CP_getLeadStatus")
        // Also stores the list in the shared Constants.statusFilterData, so other code can read
        // the statuses outside this fragment.
        Constants.statusFilterData = leadStatus
        leadStatusAdapter.updateData(leadStatus)
    }

    /**
     * The view?. calls make this a no-op if the view is already gone. A new adapter replaces the
     * old one, and the field text is cleared.
     */
    override fun onStateReceived(state: List<StateData>) {
        mProgress.dismissDialog("CP_getState")
        val stateAdapter = StateArrayAdapter(context!!, R.id.tvQuery, state)
        view?.findViewById<AutoCompleteTextView>(R.id.actState)?.setAdapter(stateAdapter)
        view?.findViewById<AutoCompleteTextView>(R.id.actState)?.setText("")
    }

    /**
     * Re-enables the city field, which the state focus listener disabled, installs the new state's
     * cities and clears any typed text.
     */
    override fun onCityReceived(city: List<CityData>) {
        mProgress.dismissDialog("CP_getCity")
        val cityAdapter = CityArrayAdapter(context!!, R.layout.custom_spinner_item, R.id.tvQuery, city)
        view?.findViewById<AutoCompleteTextView>(R.id.actCity)?.setEnabled(true)
        view?.findViewById<AutoCompleteTextView>(R.id.actCity)?.setAdapter(cityAdapter)
        view?.findViewById<AutoCompleteTextView>(R.id.actCity)?.setText("")
    }
}
