/*
 * Shows the dashboard's new-leads tile and a list of insights. Tapping the tile opens
 * ReportsActivity, filtered to the new-leads item. onInsightsReceived fills the tile's text views
 * and the adapter, and onClick later reads those same text views back. The shown count and
 * description are therefore the only state the two methods share.
 */
package com.mivovo.leadscape.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.adapter.InsightAdapter
import com.mivovo.leadscape.pojo.gson.GetDashboard.Insight
import com.mivovo.leadscape.pojo.gson.GetDashboard.NewLeadInsight

class InsightFragment : Fragment(), IInsights, View.OnClickListener {

    private lateinit var adapter: InsightAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_insights, container, false).apply { initializer(this) }
    }

    private fun initializer(v: View) {
        v.findViewById<RelativeLayout>(R.id.newLeads).setOnClickListener(this)

        adapter = InsightAdapter(context!!, arrayListOf())
        v.findViewById<RecyclerView>(R.id.rvInsights).adapter = adapter
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turning off nested scrolling lets this list move with its scrolling parent; the
            // property is available only from Lollipop.
            v.findViewById<RecyclerView>(R.id.rvInsights).isNestedScrollingEnabled = false
        }
    }

    override fun onInsightsReceived(newLeads: NewLeadInsight?, insights: List<Insight>?) {
        view?.findViewById<TextView>(R.id.desc)?.text = newLeads?.title
        // A missing summary or count shows "0", which onClick treats as nothing to open.
        view?.findViewById<TextView>(R.id.count)?.text = newLeads?.counts?.toString() ?: "0"

        if (insights != null) {
            adapter.updateData(insights)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id)
        {
            R.id.newLeads -> {
                val count: TextView = view!!.findViewById(R.id.count)
                // This compares the displayed text, so a server count of 0 and a missing count
                // both stop here.
                if (count.text == "0")
                {
                    return
                }

                // Asks ReportsActivity for ACTIONITEM mode, using as the item type the description
                // onInsightsReceived last set on the tile.
                val filterData = HashMap<String, String>().apply {
                    put(Constants.mode, "ACTIONITEM")
                    put(Constants.actionItemType, view!!.findViewById<TextView>(R.id.desc).text.toString())
                }
                val i = Intent(context, ReportsActivity::class.java)
                i.putExtra(Constants.intentWithFilterData, filterData)
                context?.startActivity(i)
            }
        }
    }
}
