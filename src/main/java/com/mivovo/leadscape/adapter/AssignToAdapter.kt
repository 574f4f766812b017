/*
 * Feeds a spinner with BD manager names and always keeps a grey "Select BD Manager" placeholder at
 * position 0. The list passed to the constructor is discarded in init, so real names appear only
 * after updateData, which puts the placeholder in front of the given list and redraws. getView
 * reuses recycled rows through the ItemRowHolder stored in each view's tag.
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
import com.mivovo.leadscape.pojo.gson.GetBDManagerList.BDManagerData

class AssignToAdapter(private var context: Context, private var data: List<BDManagerData>) : BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(this.context)

    init {
        val list = kotlin.collections.ArrayList<BDManagerData>()
        // The placeholder has id -1, and getItem(0) returns it like any other row.
        list.add(BDManagerData(-1, "Select BD Manager"))
        // Until updateData runs, the spinner shows only the placeholder.
        this.data =  list
    }

    fun updateData(d: List<BDManagerData>){
        val list = kotlin.collections.ArrayList<BDManagerData>()
        // The placeholder is rebuilt on every update, so an empty list still gives one row.
        list.add(BDManagerData(-1, "Select BD Manager"))
        list.addAll(d)
        this.data = list
        notifyDataSetChanged()
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ItemRowHolder
        if (convertView == null) {
            view = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
            holder = ItemRowHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ItemRowHolder
        }
        // Position 0 gets hintGray, the layout's default text colour, so the placeholder looks
        // different even in a recycled row; real names are black.
        holder.tvQuery.setTextColor(ContextCompat.getColor(context, if (position != 0) R.color.black else R.color.hintGray))

        holder.tvQuery.text = data[position].userName
        return view
    }

    override fun getItem(position: Int): BDManagerData {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

     private class ItemRowHolder(row: View?) {
        /**
         * The cast throws if the inflated row has no TextView with id tvQuery.
         */
        val tvQuery = row?.findViewById(R.id.tvQuery) as TextView
    }
}
