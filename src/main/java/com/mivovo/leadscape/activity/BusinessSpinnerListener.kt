package com.mivovo.leadscape.activity

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.MultiSelectAdapter
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData

/**
 * A picked business that carries multiselect offerings shows its label and a spinner of those
 * offerings in dynamicContainer; its adapter becomes the activity's multiSelectAdapter, which the
 * validation and the submit read. Any other business leaves the container empty and the adapter
 * null. In edit mode, the lead's own business gets its saved offerings (ChildData, descriptions
 * separated by commas) checked.
 */
class BusinessSpinnerListener(private val activity: AddLeadActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val business = parent?.getItemAtPosition(position) as LeadBusinessData
        val dynamicContainer = activity.findViewById<LinearLayout>(R.id.dynamicContainer)
        dynamicContainer.removeAllViews()
        activity.multiSelectAdapter = null
        // Offerings chosen for the previous business must not be sent with this one.
        activity.childData = ""
        val offerings = business.controlData
        if (business.dataType != Constants.AL_MULTISELECT || offerings.isNullOrEmpty()) return

        val adapter = MultiSelectAdapter(activity, mutableListOf())
        adapter.updateData(offerings.toMutableList())
        val editDetails = activity.editDetails
        if (editDetails?.isEditable == true && editDetails.businessName == business.businessName) {
            val saved = editDetails.childData?.split(",")?.map { it.trim() } ?: listOf()
            adapter.setChildData(offerings.filter { it.offeringDesc in saved }.map { it.offeringId.toString() })
        }
        dynamicContainer.addView(activity.setLabel(business.label ?: ""))
        val spinner = Spinner(activity)
        spinner.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        spinner.adapter = adapter
        dynamicContainer.addView(spinner)
        activity.multiSelectAdapter = adapter
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
