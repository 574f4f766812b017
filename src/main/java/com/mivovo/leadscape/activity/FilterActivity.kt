/*
 * Shows the lead filter options as three swipeable tabs, Relevance, Freshness and Status, each
 * backed by its own fragment through FragmentAdapter. The TabLayout is linked to the ViewPager so
 * tab taps and swipes stay in sync, and the close icon leaves the screen.
 */
package com.mivovo.leadscape.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.FragmentAdapter
import com.mivovo.leadscape.fragment.FreshnessFragment
import com.mivovo.leadscape.fragment.RelevanceFragment
import com.mivovo.leadscape.fragment.StatusFragment

class FilterActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        initializer()
    }

    private fun initializer() {
        findViewById<ImageView>(R.id.closeFilter).setOnClickListener(this)

        val adapter = FragmentAdapter(supportFragmentManager)
        // The order of addFragment calls sets the tab order.
        adapter.addFragment(RelevanceFragment(), "Relevance")
        adapter.addFragment(FreshnessFragment(), "Freshness")
        adapter.addFragment(StatusFragment(), "Status")
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        // This is linked after the adapter is set, so the tabs are built from the adapter's pages.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing goes through onBackPressed, which finishes the activity without setting a
            // result.
            R.id.closeFilter -> onBackPressed()
        }
    }
}
