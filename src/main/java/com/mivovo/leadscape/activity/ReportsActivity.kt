/*
 * Shows a paged list of lead details, fetched through ReportsPresenter and shown by a
 * PaginationAdapter in rvReport. The list is cleared and fetched again on creation, and again
 * whenever a local broadcast brings a new filter map or reports an edited lead. Scrolling asks for
 * further pages through a PaginationScrollListener. The presenter answers through the IReports
 * callbacks, which dismiss the progress dialog, clear mIsLoading and update the rows, the loading
 * footer and the empty-state text. mIsLoading, mIsLastPage and currentPage are shared between the
 * scroll listener and these callbacks.
 */
package com.mivovo.leadscape.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.PaginationAdapter
import com.mivovo.leadscape.interfaces.IReports
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.mivovo.leadscape.presenter.ReportsPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.PaginationScrollListener
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_reports.*

class ReportsActivity : BaseActivity(), IReports, View.OnClickListener {

    // Set before each page request and cleared when it answers or fails, so the scroll listener
    // cannot start a second request while one is pending.
    private var mIsLoading: Boolean = false
    // Set when a reply carries page 0 and given to the scroll listener through isLastPage; only
    // getLeadDetailsForFirstPage clears it.
    private var mIsLastPage: Boolean = false
    // Holds the page number from the latest reply and is sent as the page of the next scroll
    // request; a list restart does not reset it, and the next reply replaces it.
    private var currentPage: Int = 1

    private lateinit var presenter: ReportsPresenter
    private lateinit var mProgress: CustomProgress

    //For Pagination
    private var adapter: PaginationAdapter? = null

    // Sent as is with every request, even when empty; it comes from the launching intent or from
    // the latest filter broadcast.
    private var filterMap: HashMap<String, Any> = hashMapOf()

    //Broadcast Receiver for Filtered Data
    private val mFilteredLeadsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Replaces the whole filter map rather than merging into it, then restarts the list
            // from the first page with the new map.
            filterMap = intent?.extras?.get(Constants.FILTERED_LEAD_DATA) as HashMap<String, Any>
            getLeadDetailsForFirstPage()
        }
    }

    //Broadcast Receiver for Edited Lead
    private val mEditedLeadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Refetches from the start with the current filter map, so the edited lead is shown as
            // reloaded rather than patched in place.
            getLeadDetailsForFirstPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reports)
        initializer()

        //Get Filter Map when passed with the launching intent
        if (intent?.extras?.get(Constants.intentWithFilterData) != null)
            // Read before the first fetch, so that fetch already uses the passed filter.
            filterMap = intent?.extras?.get(Constants.intentWithFilterData) as HashMap<String, Any>

        getLeadDetailsForFirstPage()

        // The filter button is hidden when the screen was opened with filter data, and shown
        // otherwise.
        if (filterMap.isEmpty())
            filter.visibility = View.VISIBLE
        else
            filter.visibility = View.GONE
    }

    private fun initializer() {

        setSupportActionBar(reportsToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        filter.setOnClickListener(this)

        presenter = ReportsPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)

        // One adapter serves the activity's whole life; getLeadDetailsForFirstPage clears it
        // rather than replacing it.
        adapter = PaginationAdapter(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvReport.layoutManager = layoutManager
        rvReport.itemAnimator = DefaultItemAnimator()
        rvReport.adapter = adapter

        //Register with local broadcast manager
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mFilteredLeadsReceiver, IntentFilter(Constants.INTENT_FILTER_LEAD))

        // Both receivers stay registered until onDestroy, so broadcasts that arrive while the
        // activity is in the background still refetch the list.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mEditedLeadReceiver, IntentFilter(Constants.INTENT_EDIT_LEAD))

        rvReport.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return mIsLoading
            }

            override fun isLastPage(): Boolean {
                return mIsLastPage
            }

            override fun loadMoreItems() {
                mIsLoading = true
                // Asks for currentPage, the page number carried by the previous reply, together
                // with the stored user id, the auth token and the current connectivity state.
                presenter.getLeadDetailsPageWise(filterMap, currentPage,
                        SharedPreferencesHelper.getPrefInt(this@ReportsActivity, Constants.SP_USER_ID),
                        SharedPreferencesHelper.getPref(this@ReportsActivity, Constants.SP_AUTH_TOKEN), NetworkUtil.isNetworkAvailable(this@ReportsActivity))
            }
        })
    }

    private fun getLeadDetailsForFirstPage() {
        // Clearing the rows and mIsLastPage lets a new filter or an edited lead start a fresh
        // list; mIsLoading is left as it was.
        adapter?.clear()
        mIsLastPage = false
        // The same tag is passed to dismissDialog in each callback, which closes this dialog.
        mProgress.showDialog("CP_getLeadDetails")
        // Page is left to the presenter's default
        presenter.getLeadDetailsPageWise(filterMap,
                userId = SharedPreferencesHelper.getPrefInt(this@ReportsActivity, Constants.SP_USER_ID),
                token = SharedPreferencesHelper.getPref(this@ReportsActivity, Constants.SP_AUTH_TOKEN),
                isConnected = NetworkUtil.isNetworkAvailable(this@ReportsActivity))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the registration in initializer, so neither receiver outlives
        // the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFilteredLeadsReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEditedLeadReceiver)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.filter -> startActivity(Intent(this, FilterActivity::class.java))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onLeadDetailsReceived(leadDetails: List<LeadDetailsData>, page: Int) {
        mProgress.dismissDialog("CP_getLeadDetails")
        // If a reply carries page 3, the next scroll request asks for page 3; a reply carrying
        // page 0 sets mIsLastPage, so no footer is added and isLastPage reports true.
        currentPage = page

        if (currentPage == 0)
            mIsLastPage = true

        // Removing the footer before adding rows keeps it at the end; it is added back after them
        // only while more pages remain.
        adapter?.removeLoadingFooter()
        mIsLoading = false

        adapter?.addAll(leadDetails)

        if (!mIsLastPage)
            adapter?.addLoadingFooter()

        // The empty text appears only when this reply had no rows and the adapter holds none
        // either, so an empty later page leaves the loaded rows visible.
        if (leadDetails.isEmpty() && (adapter?.getLeadDetails() == null || adapter?.getLeadDetails()!!.isEmpty())) {
            this.rvReport.visibility = View.GONE
            this.tvNoData.visibility = View.VISIBLE
        } else {
            this.rvReport.visibility = View.VISIBLE
            this.tvNoData.visibility = View.GONE
        }
    }

    override fun onNoInternetConnection() {
        mProgress.dismissDialog("CP_getLeadDetails")
        mIsLoading = false
        // The rows already loaded are kept while NoConnectionActivity is shown.
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    // The list starts again from the first page, so the rows already shown are not added twice.
    override fun reloadOnConnectionFailure() {
        getLeadDetailsForFirstPage()
    }

    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_getLeadDetails")
        mIsLoading = false
        // Only this exact message is treated as an empty result: the list is hidden and no dialog
        // is shown, though rows already in the adapter stay there.
        if (message == "No Data Found") {
            this.rvReport.visibility = View.GONE
            this.tvNoData.visibility = View.VISIBLE
        } else {
            if (message.isNotEmpty())
                UserInterfaceUtils.showInfoDialog(this@ReportsActivity, message, "Error")

            // The generic error toast appears only when handleErrors returns false for the
            // throwable.
            if (throwable != null) {
                if (!handleErrors(throwable)) {
                    val msg = resources.getString(R.string.error_msg)
                    UserInterfaceUtils.showToast(this, msg)
                }
            }
        }
    }
}
