/*
 * Drives the outer dashboard list, with one row per Insight. Each row shows the insight's title
 * above a nested two-column grid. The grid is filled by an InsightGridAdapter built from that
 * insight's leadLaggingData. updateData swaps the whole list and redraws every row. Each bind
 * creates a fresh GridLayoutManager and grid adapter for the row.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.leadscape.R
import com.mivovo.leadscape.pojo.gson.GetDashboard.Insight

class InsightAdapter(private val mContext: Context, private var mData: List<Insight>) : RecyclerView.Adapter<InsightAdapter.InsightViewHolder>() {

    fun updateData(d: List<Insight>) {
        mData = d
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsightViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.insight_each_row, null)
        return InsightViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: InsightViewHolder, position: Int) {

        // Both views are nullable because findViewById may not find them. A missing view is simply
        // left unbound.
        holder.header?.text = mData[position].title
        holder.gridInsights?.layoutManager = GridLayoutManager(mContext, 2)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the inner grid does not scroll on its own, so scrolling stays
            // with the outer list.
            holder.gridInsights?.isNestedScrollingEnabled = false
        }

        // The !! throws if an insight has no leadLaggingData list. filterNotNull drops any null
        // entries inside the list.
        holder.gridInsights?.adapter = InsightGridAdapter(mContext, mData[position].leadLaggingData!!.filterNotNull())

    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    class InsightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val header: TextView? = itemView.findViewById(R.id.header)
        val gridInsights: RecyclerView? = itemView.findViewById(R.id.gridInsights)

    }

}
