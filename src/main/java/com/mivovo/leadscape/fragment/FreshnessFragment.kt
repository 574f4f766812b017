/*
 * Lets the user pick a lead freshness window from fixed day options and apply it as a filter.
 * initArray supplies the options and FreshnessAdapter shows them in a flexbox list. The Apply
 * button reads the adapter's selection and broadcasts it locally under INTENT_FILTER_LEAD. It then
 * closes the host activity.
 */
package com.mivovo.leadscape.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.FreshnessAdapter
import com.mivovo.leadscape.pojo.Freshness
import com.mivovo.leadscape.util.UserInterfaceUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import java.util.HashMap

class FreshnessFragment : BaseFragment(), View.OnClickListener
{
    private lateinit var freshnessAdapter: FreshnessAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.frag_freshness, container, false).apply { initializer(this) }

    private fun initializer(v: View){

        // Row direction with FLEX_START lays the options out in rows starting from the left edge.
        val flexBoxLayoutManager = FlexboxLayoutManager(context)
        flexBoxLayoutManager.flexDirection = FlexDirection.ROW
        flexBoxLayoutManager.justifyContent = JustifyContent.FLEX_START

        v.findViewById<RecyclerView>(R.id.rvFreshness).layoutManager = flexBoxLayoutManager
        freshnessAdapter = FreshnessAdapter(context!!, initArray())
        v.findViewById<RecyclerView>(R.id.rvFreshness).adapter = freshnessAdapter

        v.findViewById<Button>(R.id.btnApply).setOnClickListener(this)

    }

    // Each entry pairs a day count with its display label, in ascending order of days.
    private fun initArray(): List<Freshness> {
        val freshnessArray: MutableList<Freshness> = ArrayList()
        freshnessArray.add(Freshness(7, "7 Days"))
        freshnessArray.add(Freshness(10, "10 Days"))
        freshnessArray.add(Freshness(15, "15 Days"))
        freshnessArray.add(Freshness(30, "30 Days"))
        return freshnessArray
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnApply -> {
                // With no selection in the adapter, Apply only shows a toast and leaves the screen
                // open.
                if(freshnessAdapter.selectedDays == null){
                    UserInterfaceUtils.showToast(context!!, "Please select days")
                    return
                } else {
                    // The filter map is sent as a Serializable extra. For example, choosing the
                    // 30-day option puts 30 under Constants.days, and receivers read the map from
                    // FILTERED_LEAD_DATA.
                    val filterData = HashMap<String, Int>()
                    filterData[Constants.days] = freshnessAdapter.selectedDays!!
                    val filterIntent = Intent(Constants.INTENT_FILTER_LEAD)
                    filterIntent.putExtra(Constants.FILTERED_LEAD_DATA, filterData)
                    // The broadcast goes out before finish, so the activity is still alive when it
                    // is sent. Both steps are skipped when the fragment is detached and activity
                    // is null.
                    activity?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(filterIntent) }
                    activity?.finish()
                }
            }
        }
    }

    // This screen loads nothing from the network, so there is nothing to reload.
    override fun reloadOnConnectionFailure() {

    }

}
