/*
 * Fills one cell of an insight grid from a LeadLaggingData. Each cell shows an optional name, a
 * count, the business, and the lead status. The status gets an arrow icon and a text colour.
 * Leading entries get the up arrow tinted colorConverted, and all others get the down arrow tinted
 * colorDropped. updateData replaces the data and redraws every cell. As in InsightAdapter, the
 * view type equals the position, so holders are never shared between positions.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivovo.leadscape.R
import com.mivovo.leadscape.pojo.gson.GetDashboard.LeadLaggingData

class InsightGridAdapter(private val mContext: Context, private var mData: List<LeadLaggingData>) : RecyclerView.Adapter<InsightGridAdapter.GridViewHolder>() {

    fun updateData(d: List<LeadLaggingData>) {
        mData = d
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied.
        val view = LayoutInflater.from(mContext).inflate(R.layout.insight_grid_each_item, null)
        return GridViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {

        // The name is hidden only for an empty string. For example, "" gives GONE, while null
        // gives VISIBLE with empty text, and "Ann" is shown.
        if (mData[position].bDName != null && mData[position].bDName!!.isEmpty()) {

            holder.name.visibility = View.GONE

        } else {

            // Both branches set visibility, so a rebind never keeps a state left from an earlier
            // bind.
            holder.name.visibility = View.VISIBLE
            holder.name.text = mData[position].bDName

        }

        holder.count.text = mData[position].counts.toString()
        holder.businessName.text = mData[position].business
        holder.status.text = mData[position].leadStatus

        // Only an explicit false counts as lagging; null is shown as leading
        if (mData[position].isLeading != false) {

            val icUp = ContextCompat.getDrawable(mContext, R.drawable.ic_up)

            // getDrawable can return null. The tint is applied only when there is a drawable, and
            // a null simply clears the icon.
            // MULTIPLY tints the arrow with the leading colour.
            icUp?.setColorFilter(ContextCompat.getColor(mContext, R.color.colorConverted), PorterDuff.Mode.MULTIPLY)

            holder.statusIcon.setImageDrawable(icUp)
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.colorConverted))

        } else {

            // Reached only when isLeading is exactly false. The null handling of the drawable is
            // the same as in the branch above.
            val icDown = ContextCompat.getDrawable(mContext, R.drawable.ic_down)

            icDown?.setColorFilter(ContextCompat.getColor(mContext, R.color.colorDropped), PorterDuff.Mode.MULTIPLY)

            holder.statusIcon.setImageDrawable(icDown)
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.colorDropped))

        }

    }

    override fun getItemViewType(position: Int): Int {
        return position
    }


    /**
     * The view fields are non-null, so a layout missing any of these ids fails when the holder is
     * built.
     */
    class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val name: TextView = itemView.findViewById(R.id.name)
        val count: TextView = itemView.findViewById(R.id.count)
        val businessName: TextView = itemView.findViewById(R.id.businessName)
        val status: TextView = itemView.findViewById(R.id.status)
        val statusIcon: ImageView = itemView.findViewById(R.id.statusIcon)

    }

}
