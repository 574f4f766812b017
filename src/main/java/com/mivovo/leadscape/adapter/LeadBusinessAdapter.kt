/*
 * Backs a spinner of LeadBusinessData with a fixed "Select Business" placeholder at position 0.
 * The data passed to the constructor is discarded: init replaces it with a list holding only the
 * placeholder. Real entries appear only after updateData. getView reuses recycled rows through an
 * ItemRowHolder kept in the view tag.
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
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData

import java.util.ArrayList

/**
 * Custom Spinner For Lead Business
 */
class LeadBusinessAdapter(
        private var context: Context,
        private var data: List<LeadBusinessData>) : BaseAdapter() {
    /**
     * Set in init, after the placeholder list.
     */
    private val mInflater: LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ItemRowHolder

        // A recycled view is assumed to carry an ItemRowHolder tag, which holds only if it was
        // created by this method.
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

        holder.tvQuery.text = data[position].businessName

        return view
    }

    fun updateData(d: List<LeadBusinessData>) {
        // A new list is built on each call. The placeholder therefore appears exactly once and the
        // old entries are dropped. For example, two businesses give a count of 3, with positions 1
        // and 2 in black.
        ArrayList<LeadBusinessData>().let {
            it.add(LeadBusinessData(-1, "Select Business", null, null, null))
            it.addAll(d)
            data = it
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): LeadBusinessData {
        return data[position]
    }

    /**
     * Every row reports the same id, 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

    init {
        ArrayList<LeadBusinessData>().let {
            it.add(LeadBusinessData(-1, "Select Business", null, null, null))
            data = it
        }
        mInflater = LayoutInflater.from(context)
    }

    private class ItemRowHolder(row: View?) {
        /**
         * The cast throws if the row is null or has no tvQuery view.
         */
        val tvQuery: TextView = row?.findViewById(R.id.tvQuery) as TextView
    }
}
