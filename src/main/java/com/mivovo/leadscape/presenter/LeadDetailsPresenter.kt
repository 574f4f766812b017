/*
 * Sends lead requests that fetch the BD manager list, assign a lead to a BD member, and delete a
 * lead, reporting each result to the ILeadDetails view. Every method skips the request and calls
 * onNoInternetConnection when the connectivity flag is false. Callbacks run asynchronously.
 * Transport failures go to onError(t), and bodies without the success type go to onError with the
 * server message or an empty string.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.ILeadDetails
import com.mivovo.leadscape.pojo.gson.GetBDManagerList.BDManagerResponse
import com.mivovo.leadscape.retrofit.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeadDetailsPresenter(private val iLeadDetails: ILeadDetails) {

    fun getBDManagerList(businessId: Int, userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iLeadDetails.onNoInternetConnection()
            return
        }

        RetrofitClient.instanceGet.getBDManagerList(businessId, userId, token)
                .enqueue(object : Callback<BDManagerResponse?> {
                    override fun onFailure(call: Call<BDManagerResponse?>, t: Throwable) {
                        iLeadDetails.onError(t)
                    }

                    override fun onResponse(call: Call<BDManagerResponse?>, response: Response<BDManagerResponse?>) {
                        // The list sits in the body's nested response field, so a missing body
                        // leaves res null and takes the error branch.
                        val res = response.body()?.response
                        // A success without data is reported as an error.
                        if (res?.type == Constants.SUCCESS_TYPE && res.data != null) {
                            iLeadDetails.onBDManagerReceived(res!!.data!!)
                        } else {
                            iLeadDetails.onError(message = res?.message ?: "")
                        }
                    }
                })
    }

    fun assignLeadToBDMember(leadId: Int, bdMemberId: Int, userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iLeadDetails.onNoInternetConnection()
            return
        }

        // The assignment goes out through instanceGet, the same instance as the list fetch, not
        // the post instance.
        RetrofitClient.instanceGet.assignLeadToBDMember(leadId, bdMemberId, userId, token)
                .enqueue(object : Callback<com.mivovo.leadscape.pojo.gson.Response?> {
                    override fun onFailure(call: Call<com.mivovo.leadscape.pojo.gson.Response?>, t: Throwable) {
                        iLeadDetails.onError(t)
                    }

                    override fun onResponse(call: Call<com.mivovo.leadscape.pojo.gson.Response?>,
                                            response: Response<com.mivovo.leadscape.pojo.gson.Response?>) {
                        val res = response.body()
                        // Success is expected to carry a message; unlike deleteLead, a null
                        // message is not replaced by an empty string.
                        if (res?.type == Constants.SUCCESS_TYPE) {
                            iLeadDetails.onAssignLead(res!!.message!!)
                        } else {
                            iLeadDetails.onError(message = res?.message ?: "")
                        }
                    }
                })
    }

    fun deleteLead(leadId: Int, userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iLeadDetails.onNoInternetConnection()
            return
        }

        // Deletion goes through the addLead call on the post instance, using a plain map. The keys
        // are sent exactly as written, including the spelling Leadid and the lowercase action, and
        // the action value DEL sets this request apart from an add.
        val deleteMap = HashMap<String, Any>()
        deleteMap["Leadid"] = leadId
        deleteMap["action"] = "DEL"
        deleteMap["AuthToken"] = token
        deleteMap["CreatedBy"] = userId

        RetrofitClient.instancePost.addLead(deleteMap)
                .enqueue(object : Callback<com.mivovo.leadscape.pojo.gson.Response?> {
                    override fun onFailure(call: Call<com.mivovo.leadscape.pojo.gson.Response?>, t: Throwable) {
                        iLeadDetails.onError(t)
                    }

                    override fun onResponse(call: Call<com.mivovo.leadscape.pojo.gson.Response?>,
                                            response: Response<com.mivovo.leadscape.pojo.gson.Response?>) {
                        // Only type decides success, and a null message reaches onLeadDeleted as
                        // an empty string.
                        val res = response.body()
                        if (res?.type == Constants.SUCCESS_TYPE) {
                            iLeadDetails.onLeadDeleted(res?.message ?: "")
                        } else {
                            iLeadDetails.onError(message = res?.message ?: "")
                        }
                    }
                })
    }
}
