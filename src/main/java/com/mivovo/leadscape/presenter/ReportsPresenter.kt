/*
 * Requests one page of lead details, filtered by a caller-built map, through
 * RetrofitClient.instancePost and passes the list and page number to an IReports listener. Filter
 * values are read from filterMap under Constants keys and renamed to the server's field names.
 * User id, token and page come from the arguments. At most one request stays outstanding, tracked
 * in pendingCall.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.IReports
import com.mivovo.leadscape.pojo.gson.CommonMobileFilterReport.PageResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportsPresenter(private val iReports: IReports) {

    // A new request cancels the pending one, so an old page never joins a newly filtered list.
    private var pendingCall: Call<PageResponse>? = null

    /*Common Reports, Get LeadDetails*/
    fun getLeadDetailsPageWise(
        filterMap: HashMap<String, Any>, pageNo: Int = 1
        , userId: Int, token: String, isConnected: Boolean,
    ) {
        // A page number of 0, which onResponse reports when the server sends none, stops paging:
        // the method returns before any request or callback. For example, feeding back the 0 from
        // an empty last page ends the loop here.
        if (pageNo == 0)
            return

        if (!isConnected) {
            iReports.onNoInternetConnection()
            return
        }
        val options = HashMap<String, Any>()
        // Absent filter keys become empty strings, so every field is always sent; only Mode
        // defaults to FILTER instead.
        options["isMyList"] = filterMap[Constants.isMyList] ?: ""
        options["StatusId"] = filterMap[Constants.statusId] ?: ""
        options["StateId"] = filterMap[Constants.stateId] ?: ""
        options["CityId"] = filterMap[Constants.cityId] ?: ""
        options["FromDate"] = filterMap[Constants.fromDate] ?: ""
        options["ToDate"] = filterMap[Constants.toDate] ?: ""
        options["BusinessId"] = filterMap[Constants.businessId] ?: ""
        options["UserId"] = userId.toString()
        options["ClosureDate"] = filterMap[Constants.closureDate] ?: ""
        options["Days"] = filterMap[Constants.days] ?: ""
        options["BDManagerId"] = filterMap[Constants.bDManagerId] ?: ""
        options["AuthToken"] = token
        options["PageNo"] = pageNo
        options["Mode"] = filterMap[Constants.mode] ?: "FILTER"
        options["ActionItemType"] = filterMap[Constants.actionItemType] ?: ""

        // Cancelling makes Retrofit invoke onFailure on the old call, and the isCanceled check
        // below keeps it from reaching the listener as an error.
        pendingCall?.cancel()
        val call = RetrofitClient.instancePost.getLeadDetailsPageWise(options)
        pendingCall = call
        call.enqueue(object : Callback<PageResponse> {
            override fun onFailure(call: Call<PageResponse>, t: Throwable) {
                if (!call.isCanceled) iReports.onError(t)
            }

            override fun onResponse(call: Call<PageResponse>, response: Response<PageResponse>) {
                // Unlike RelevancePresenter, this checks only the type, so a success without data
                // still counts as a result.
                if (response.body()?.response?.type == Constants.SUCCESS_TYPE) {
                    // A missing leadDetails or pageNo is an empty last page, so the no-data view or
                    // the end of the list shows.
                    iReports.onLeadDetailsReceived(
                        response.body()?.response?.data?.leadDetails
                            ?: listOf(), response.body()?.response?.data?.pageNo
                            ?: 0
                    )
                } else {
                    iReports.onError(message = response.body()?.response?.message ?: "")
                }
            }
        })
    }
}
