/*
 * Fetches the data a leads view needs: business lines, the BD manager list, business data for a
 * filter, leads, and lead statuses, each through a Retrofit call queued on
 * RetrofitClient.instanceGet. Every fetch first checks the isConnected flag the caller passes, and
 * when it is false it reports onNoInternetConnection and sends no request. Each reply is unwrapped
 * from body().response and sent either to one ILeadsInfo callback on success or to onError with
 * the server message. Transport failures hand the Throwable to onError. getStatusIndex is a local
 * lookup over a status list such as the one getLeadStatus delivers.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.fragment.ILeadsInfo
import com.mivovo.leadscape.pojo.gson.getMyLeadFilter.MyLeadResponse
import com.mivovo.leadscape.pojo.gson.GetBDAndBusinessFilter.BusinessLineFilterResponse
import com.mivovo.leadscape.pojo.gson.GetBDManagerListFilterList.GetBDManagerListResponse
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessResponse
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyLeadPresenter(private val iMyLead: ILeadsInfo) {

    /**
     * Gets lead business list
     */
    fun getLeadBusiness(userId: Int, token: String, isConnected: Boolean) {
        // Connectivity comes from the caller and is not tested here. If the caller passes true
        // while offline, the request is still sent and the failure arrives in onFailure.
        if (!isConnected) {
            iMyLead.onNoInternetConnection()
            return
        }
        RetrofitClient.instanceGet
            .getLeadBusiness(userId, token)
            .enqueue(object : Callback<LeadBusinessResponse> {
                override fun onResponse(
                    call: Call<LeadBusinessResponse>,
                    response: Response<LeadBusinessResponse>
                ) {
                    // Retrofit gives a null body() for non-2xx HTTP replies. Those replies reach
                    // the else branch with an empty message instead of throwing.
                    val businessResponse = response.body()?.response
                    when {
                        // Success needs type to match SUCCESS_TYPE and data to be sent; a success
                        // without data reaches onError.
                        businessResponse?.type == Constants.SUCCESS_TYPE && businessResponse.data != null -> iMyLead.onLeadBusinessReceived(
                            businessResponse.data!!
                        )
                        else -> iMyLead.onError(message = businessResponse?.message ?: "")
                    }
                }

                // Network errors, and bodies that cannot be converted, arrive here instead of in
                // onResponse.
                override fun onFailure(call: Call<LeadBusinessResponse>, t: Throwable) {
                    iMyLead.onError(t)
                }
            })
    }


    /**
     * BDM list for listing in filter
     */
    fun getBDManagerListMobile(userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iMyLead.onNoInternetConnection()
            return
        }
        RetrofitClient.instanceGet
            .getBDManagerListMobile(userId, token)
            .enqueue(object : Callback<GetBDManagerListResponse> {
                override fun onResponse(
                    call: Call<GetBDManagerListResponse>,
                    response: Response<GetBDManagerListResponse>
                ) {
                    val bdmResponse = response.body()?.response
                    when {
                        // As in getLeadBusiness, a reply with the success type but null data is
                        // reported through onError.
                        bdmResponse?.type == Constants.SUCCESS_TYPE && bdmResponse.data != null -> iMyLead.onBDManagerListReceived(
                            bdmResponse.data!!
                        )
                        else -> iMyLead.onError(message = bdmResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<GetBDManagerListResponse>, t: Throwable) {
                    iMyLead.onError(t)
                }
            })
    }

    /**
     * Service call for the BD manager and business wise filter
     */
    fun getBDAndBusinessWiseMobileFilter(
        bdManagerId: Int,
        businessId: Int,
        userId: Int,
        token: String,
        isConnected: Boolean
    ) {
        if (!isConnected) {
            iMyLead.onNoInternetConnection()
            return
        }
        // A value of -1 means no filter and is sent as an empty string. For example, bdManagerId 7
        // and businessId -1 send "7" and "". The callback below still receives the original ids,
        // including -1.
        RetrofitClient.instanceGet
            .getBDAndBusinessWiseMobileFilter(
                userId,
                if (bdManagerId == -1) "" else "$bdManagerId",
                if (businessId == -1) "" else "$businessId", token
            )
            .enqueue(object : Callback<BusinessLineFilterResponse> {
                override fun onResponse(
                    call: Call<BusinessLineFilterResponse>,
                    response: Response<BusinessLineFilterResponse>
                ) {
                    val businessResponse = response.body()?.response
                    when {
                        businessResponse?.type == Constants.SUCCESS_TYPE -> {
                            // A success with null or empty data is reported through onError with the
                            // server message. Otherwise only the first element of data is passed on,
                            // together with the requested ids, so the view knows which filter
                            // produced it.
                            if (!businessResponse.data.isNullOrEmpty())
                                iMyLead.onLeadFilterReceived(
                                    businessResponse.data!![0],
                                    bdManagerId,
                                    businessId
                                )
                            else iMyLead.onError(message = businessResponse.message ?: "")
                        }
                        else -> iMyLead.onError(message = businessResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<BusinessLineFilterResponse>, t: Throwable) {
                    iMyLead.onError(t)
                }
            })

    }

    /**
     * Service Call for leads
     */
    fun getMyLeadsMobile(businessId: Int, userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iMyLead.onNoInternetConnection()
            return
        }
        // The same rule applies: businessId -1 is sent as "", and any other value is sent as its
        // decimal text.
        RetrofitClient.instanceGet
            .getMyLeadsMobile(
                userId,
                if (businessId == -1) "" else "$businessId",
                token
            )
            .enqueue(object : Callback<MyLeadResponse> {
                override fun onResponse(
                    call: Call<MyLeadResponse>,
                    response: Response<MyLeadResponse>
                ) {
                    val leadResponse = response.body()?.response
                    when {
                        leadResponse?.type == Constants.SUCCESS_TYPE -> {
                            // Only the first element of data is forwarded. Null or empty data is
                            // reported through onError with the server message.
                            if (!leadResponse.data.isNullOrEmpty())
                                // The original businessId, including -1, is passed back so the
                                // view can tell which request this result answers.
                                iMyLead.onMyLeadFilterReceived(
                                    leadResponse.data!![0],
                                    businessId
                                )
                            else iMyLead.onError(message = leadResponse.message ?: "")
                        }
                        else -> iMyLead.onError(message = leadResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<MyLeadResponse>, t: Throwable) {
                    iMyLead.onError(t)
                }
            })
    }

    /**
     * Gets all status of lead
     */
    fun getLeadStatus(userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iMyLead.onNoInternetConnection()
            return
        }
        RetrofitClient.instanceGet
            .getLeadStatus(userId, token)
            .enqueue(object : Callback<LeadStatusResponse> {
                override fun onResponse(
                    call: Call<LeadStatusResponse>,
                    response: Response<LeadStatusResponse>
                ) {
                    val leadStatusResponse = response.body()?.response
                    when {
                        // A reply with the success type but null data goes to onError, as in the
                        // other list fetches.
                        leadStatusResponse?.type == Constants.SUCCESS_TYPE && leadStatusResponse.data != null -> iMyLead.onLeadStatusReceived(
                            leadStatusResponse.data!!
                        )
                        else -> iMyLead.onError(message = leadStatusResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<LeadStatusResponse>, t: Throwable) {
                    iMyLead.onError(t)
                }
            })
    }

    /**
     * Gets id of status, or 0 when no status matches
     */
    fun getStatusIndex(statusFilterData: List<LeadStatusData>, item: String): Int? {
        // This is a linear scan with an exact, case-sensitive comparison. When descriptions
        // repeat, the first match wins. Every entry checked before a match must have a non-null
        // description, or the !! throws. An empty list returns 0.
        for (i in 0 until statusFilterData.size) {
            if (statusFilterData[i].description!! == item) {
                return statusFilterData[i].id
            }
        }
        return 0
    }
}
