/*
 * Shows a wrapping row of status choices and, when Apply is pressed with one selected, broadcasts
 * the chosen status id as a filter and closes the host activity. onCreateView inflates the layout
 * and hands it to initializer, which wires the list and the button. onClick then reads the
 * selection back from the adapter. The adapter is only set in initializer, so onClick depends on
 * onCreateView having run first.
 */
package com.mivovo.leadscape.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.StatusAdapter
import com.mivovo.leadscape.util.UserInterfaceUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class StatusFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in initializer during onCreateView; reading it before then throws.
     */
    private lateinit var statusAdapter: StatusAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_status, container, false)
        initializer(view)
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // A null id from the adapter means nothing is chosen, so the user gets a toast and the
            // screen stays open.
            R.id.btnApply -> if (statusAdapter.getSelectedId() == null) {
                UserInterfaceUtils.showToast(context!!,"Please select status")
            } else {
                // The map holds a single entry keyed by Constants.statusId; HashMap is
                // Serializable, so putExtra stores it as a serializable extra.
                val filterCriteria = HashMap<String, Int>()
                filterCriteria[Constants.statusId] = statusAdapter.getSelectedId()!!
                val intent = Intent(Constants.INTENT_FILTER_LEAD)
                intent.putExtra(Constants.FILTERED_LEAD_DATA, filterCriteria)
                // Sent through the app-local broadcast manager, so only receivers registered in
                // this process for INTENT_FILTER_LEAD get it; it is sent before finish is called.
                activity?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                activity?.finish()
            }
        }
    }

    /**
     * Left empty: nothing in this fragment fetches data that would need retrying.
     */
    override fun reloadOnConnectionFailure() {}

    private fun initializer(v: View) {

        // ROW with FLEX_START lays status items left to right, packed at the start and wrapping
        // onto new lines.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        val rvStatus = v.findViewById<RecyclerView>(R.id.rvStatus)
        rvStatus.layoutManager = flexboxLayoutManager

        // Status choices come from Constants.statusFilterData.
        statusAdapter = StatusAdapter(context!!, Constants.statusFilterData)
        v.findViewById<RecyclerView>(R.id.rvStatus).adapter = statusAdapter
        v.findViewById<Button>(R.id.btnApply).setOnClickListener(this)
    }
}
