/*
 * Shows dashboard action items in a list. The fragment starts with an empty adapter and is filled
 * through IActionItems whenever onActionItemsReceived is called.
 */
package com.mivovo.leadscape.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.ActionItemAdapter
import com.mivovo.leadscape.pojo.gson.GetDashboard.ActionItem

class ActionItemsFragment: Fragment(), IActionItems {
    /**
     * Assigned in initializer during onCreateView, so onActionItemsReceived must not run before
     * the view is created.
     */
    private lateinit var adapter: ActionItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_action_items, container, false).apply { initializer(this) }
    }

    private fun initializer(v: View) {
        adapter = ActionItemAdapter(context!!, arrayListOf())
        v.findViewById<RecyclerView>(R.id.rvActionItems).adapter = adapter
    }

    override fun onActionItemsReceived(actionItems: List<ActionItem>?)
    {
        // A null list leaves the items already shown in place rather than clearing them.
        if (actionItems != null) {
            adapter.updateData(actionItems)
        }
    }
}
