/*
 * Backs a spinner of LeadStatusData whose first row is a placeholder built from "Select Status"
 * and -1. Each row displays the entry's description. The list handed to the constructor is
 * replaced in init, so the spinner holds only the placeholder until updateData runs. Row views are
 * recycled through an ItemRowHolder kept in the view tag.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mivovo.leadscape.R
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData

import java.util.ArrayList

/**
 * Custom Spinner For Lead Status
 */
class LeadStatusAdapter(
        private var context: Context,
        private var data: List<LeadStatusData>) : BaseAdapter() {

    private val mInflater: LayoutInflater

    /**
     * The constructor's data argument is overwritten here, leaving a count of 1.
     */
    init {
        ArrayList<LeadStatusData>().let {
            it.add(LeadStatusData("Select Status", -1))
            data = it
        }
        mInflater = LayoutInflater.from(context)
    }

    fun updateData(d: List<LeadStatusData>) {
        // The placeholder is rebuilt at index 0 each time, so repeated calls never duplicate it.
        // For example, three statuses give a count of 4.
        ArrayList<LeadStatusData>().let {
            it.add(LeadStatusData("Select Status", -1))
            it.addAll(d)
            data = it
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ItemRowHolder

        // A fresh row is inflated and tagged with its holder. A recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
            holder = ItemRowHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ItemRowHolder
        }

        // Only rows after the placeholder are turned black. Row 0 gets hintGray, the layout's own
        // text colour, even in a recycled row.
        holder.tvQuery.setTextColor(ContextCompat.getColor(context, if (position != 0) R.color.black else R.color.hintGray))

        holder.tvQuery.text = data[position].description

        return view
    }

    override fun getItem(position: Int): LeadStatusData {
        return data[position]
    }

    /**
     * All items share id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

    private class ItemRowHolder(row: View?) {
        /**
         * The cast throws if the row is null or lacks tvQuery.
         */
        val tvQuery: TextView = row?.findViewById(R.id.tvQuery) as TextView
    }
}
