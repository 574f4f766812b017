/*
 * Lists lead statuses as coloured chips and lets the user pick one. A tap records the row's index
 * and status id, then rebinds all rows. After the rebind only the picked chip has a thick black
 * border and the others a thin gray one. getSelectedId returns the picked id, or null before any
 * tap.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivovo.leadscape.R
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.util.UserInterfaceUtils

class StatusAdapter(internal var context: Context, statusData: List<LeadStatusData>) : RecyclerView.Adapter<StatusAdapter.ViewHolder>() {


    private var selectedStatusId:Int? = null
    private var arrayList: List<LeadStatusData> = ArrayList()
    /**
     * -1 means no row has been picked; every bind compares this value with its position.
     */
    private var itemIndex = -1


    init {
        this.arrayList = statusData
    }

    fun getSelectedId(): Int? {
        return selectedStatusId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemLayoutView = LayoutInflater.from(context).inflate(R.layout.filter_each_row, parent, false)

        return ViewHolder(itemLayoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = arrayList[position].description
        holder.title.setTextColor(ContextCompat.getColor(context,android.R.color.white))
        // A null description is passed as an empty string.
        UserInterfaceUtils.setLeadStatusColor(context,holder.title,arrayList[position].description?:"")
        // The row background must be a GradientDrawable or this cast throws; its stroke is set
        // below to mark the selection.
        val drawable = holder.title.background as GradientDrawable
        holder.title.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                itemIndex = position
                selectedStatusId = arrayList[position].id
                // A full rebind is needed because the previously picked row must lose its thick
                // border too.
                notifyDataSetChanged()
            }

        })
        if (itemIndex == position) {
            drawable.setStroke(8, Color.BLACK)

        }
        else
            drawable.setStroke(2, Color.GRAY)

    }
    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView


        init {

            title = itemView.findViewById(R.id.item)

        }
    }
}
