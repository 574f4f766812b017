/*
 * Shows dashboard action items in a RecyclerView, one row per item with its title and count, and
 * opens ReportsActivity when a row with a non-zero count is tapped. updateData replaces the whole
 * list and redraws every row. The tap sends a HashMap filter in the intent that marks the request
 * as an action item and names which one.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.pojo.gson.GetDashboard.ActionItem

import java.util.HashMap

class ActionItemAdapter(private val mContext: Context, private var mData: List<ActionItem>) : RecyclerView.Adapter<ActionItemAdapter.ActionItemViewHolder>() {

    fun updateData(d:List<ActionItem>){
        mData = d
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionItemViewHolder {
        // A null parent means the layout parameters on the row XML's root are not applied.
        val view = LayoutInflater.from(mContext).inflate(R.layout.action_item_each_row, null)
        return ActionItemViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is never reused for a different
        // position.
        return position
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ActionItemViewHolder, position: Int) {
        holder.desc?.text = mData[position].title

        holder.count?.text = mData[position].counts.toString()

        // The listener reads mData when tapped, using the position captured at bind time.
        holder.layout?.setOnClickListener {
            // Items with a count of 0 ignore the tap.
            if(mData[position].counts!=0) {
                var map = HashMap<String, String>()

                map.apply {
                    put(Constants.mode, "ACTIONITEM")
                    // A null title is sent as an empty string.
                    put(Constants.actionItemType, mData[position].title ?: "")
                }
                val intent = Intent(mContext, ReportsActivity::class.java)
                intent.putExtra(Constants.intentWithFilterData, map)
                mContext.startActivity(intent)
            }
        }
    }


    class ActionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val desc: TextView? = itemView.findViewById(R.id.desc)
        val count: TextView? = itemView.findViewById(R.id.count)
        val layout: RelativeLayout? = itemView.findViewById(R.id.layout)
    }
}
