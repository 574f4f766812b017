/*
 * Supplies rows for a drop-down whose first entry is always a "Select Meeting Type" placeholder
 * with id -1. The list starts with only that placeholder; updateData rebuilds it as the
 * placeholder followed by the given items, and getView draws each entry into a recycled
 * custom_spinner_item row.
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
import com.mivovo.leadscape.pojo.gson.GetMeetingType.MeetingTypeData

/*adapter for the custom designed drop down
* */
class MeetingTypeAdapter(
    private var context: Context,
    private var data: MutableList<MeetingTypeData>
) : BaseAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The constructor's data argument is replaced here, so no real entries show until updateData
     * is called.
     */
    init {
        val list = ArrayList<MeetingTypeData>()
        list.add(MeetingTypeData(-1, "Select Meeting Type"))
        data = list
    }

    /*data update function*/
    fun updateData(d: MutableList<MeetingTypeData>) {
        // Real entries therefore start at position 1; position 0 maps to the placeholder, not to
        // d[0].
        val list = ArrayList<MeetingTypeData>()
        list.add(MeetingTypeData(-1, "Select Meeting Type"))
        list.addAll(d)

        data = list
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val holder: ItemRowHolder
        var row = convertView
        // A newly inflated row keeps its holder in tag, so a recycled convertView skips the
        // findViewById lookup.
        if (row == null) {
            row = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
            holder = ItemRowHolder(row)

            row!!.tag = holder
        } else {
            holder = row.tag as ItemRowHolder
        }
        // Position 0 gets hintGray, the layout's default text colour, so the placeholder reads as a
        // hint even in a recycled row; the real entries are black.
        holder.tvQuery.setTextColor(ContextCompat.getColor(context, if (position != 0) R.color.black else R.color.hintGray))

        val data = data[position]
        holder.tvQuery.text = data.meetingTypeDesc

        return row
    }

    override fun getItem(position: Int): MeetingTypeData {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Every row reports id 0, so callers must go by position or getItem rather than the id.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    private class ItemRowHolder(row: View?) {
        val tvQuery: TextView = row?.findViewById(R.id.tvQuery) as TextView
    }
}
