/*
 * Loads the choice lists for the add-lead form (lead businesses, all businesses, lead statuses,
 * states, and cities for a given state) and submits a lead, passing every outcome to the IAddLead
 * view. Each network method first checks isConnected. When it is false, the method calls
 * onNoInternetConnection and sends nothing. Otherwise it enqueues an asynchronous Retrofit call
 * whose callback routes transport failures to onError(t), a success reply to one specific view
 * method, and anything else to onError(message). The only shared state is the view reference. Two
 * local helpers, isValidEmail and getIndex, support form validation and spinner preselection.
 */
package com.mivovo.leadscape.presenter

import android.text.TextUtils
import android.util.Patterns
import android.widget.Spinner
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.IAddLead
import com.mivovo.leadscape.pojo.gson.GetCity.CityResponse
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessResponse
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusResponse
import com.mivovo.leadscape.pojo.gson.GetState.StateResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state besides the view, so calls can overlap and each reply is reported on its own as
 * it arrives.
 */
class AddLeadPresenter(private val iAddLead: IAddLead) {

    /**
     * Asks for the lead businesses for userId and hands the data list to onLeadBusinessReceived.
     */
    fun getLeadBusiness(userId: Int, token: String, isConnected: Boolean) {
        if (isConnected) {
            RetrofitClient.instanceGet
                    .getLeadBusiness(userId, token)
                    .enqueue(object : Callback<LeadBusinessResponse> {
                        // Retrofit calls onFailure when no usable HTTP reply was obtained, for
                        // example on a timeout or a body that could not be converted; HTTP error
                        // statuses still reach onResponse.
                        override fun onFailure(call: Call<LeadBusinessResponse>, t: Throwable) {
                            iAddLead.onError(t)
                        }

                        override fun onResponse(call: Call<LeadBusinessResponse>, response: Response<LeadBusinessResponse>) {
                            val leadBusinessResponse = response.body()
                            // Success requires a non-null body whose nested response.type equals
                            // SUCCESS_TYPE, with data. A null body, for example from a non-2xx HTTP
                            // reply, or a success without data, falls to the error branch.
                            if (leadBusinessResponse?.response?.type == Constants.SUCCESS_TYPE && leadBusinessResponse.response?.data != null) {
                                // The !! assertions rely on the null checks in the condition
                                // above, because nested nullable properties cannot be smart-cast.
                                iAddLead.onLeadBusinessReceived(leadBusinessResponse.response!!.data!!)
                            } else {
                                // When the reply carries no message, the view gets an empty
                                // string, which is also what a null body produces.
                                iAddLead.onError(message = leadBusinessResponse?.response?.message
                                        ?: "")
                            }
                        }
                    })
        } else {
            iAddLead.onNoInternetConnection()
        }
    }

    /**
     * Same flow and response type as getLeadBusiness, but calls a different endpoint and reports
     * through onAllBusinessReceived.
     */
    fun getAllBusiness(userId: Int, token: String, isConnected: Boolean) {
        if (isConnected) {
            RetrofitClient.instanceGet
                    .getAllBusiness(userId, token)
                    .enqueue(object : Callback<LeadBusinessResponse> {
                        override fun onFailure(call: Call<LeadBusinessResponse>, t: Throwable) {
                            iAddLead.onError(t)
                        }

                        override fun onResponse(call: Call<LeadBusinessResponse>, response: Response<LeadBusinessResponse>) {
                            val leadBusinessResponse = response.body()
                            if (leadBusinessResponse?.response?.type == Constants.SUCCESS_TYPE && leadBusinessResponse.response?.data != null) {
                                iAddLead.onAllBusinessReceived(leadBusinessResponse.response!!.data!!)
                            } else {
                                iAddLead.onError(message = leadBusinessResponse?.response?.message
                                        ?: "")
                            }
                        }
                    })
        } else {
            iAddLead.onNoInternetConnection()
        }
    }

    /**
     * Fetches the lead statuses for userId, which getIndex can later match by description when a
     * spinner holds LeadStatusData.
     */
    fun getLeadStatus(userId: Int, token: String, isConnected: Boolean) {
        if (isConnected) {
            RetrofitClient.instanceGet
                    .getLeadStatus(userId, token)
                    .enqueue(object : Callback<LeadStatusResponse> {
                        override fun onFailure(call: Call<LeadStatusResponse>, t: Throwable) {
                            iAddLead.onError(t)
                        }

                        override fun onResponse(call: Call<LeadStatusResponse>, response: Response<LeadStatusResponse>) {
                            val getLeadStatusResponse = response.body()
                            if (getLeadStatusResponse?.response?.type == Constants.SUCCESS_TYPE && getLeadStatusResponse.response?.data != null) {
                                iAddLead.onLeadStatusReceived(getLeadStatusResponse.response!!.data!!)
                            } else {
                                iAddLead.onError(message = getLeadStatusResponse?.response?.message
                                        ?: "")
                            }
                        }
                    })
        } else {
            iAddLead.onNoInternetConnection()
        }
    }

    /**
     * Takes no user id; the token is the only request argument.
     */
    fun getState(token: String, isConnected: Boolean) {
        if (isConnected) {
            RetrofitClient.instanceGet
                    .getState(token)
                    .enqueue(object : Callback<StateResponse> {
                        override fun onFailure(call: Call<StateResponse>, t: Throwable) {
                            iAddLead.onError(t)
                        }

                        override fun onResponse(call: Call<StateResponse>, response: Response<StateResponse>) {
                            val getStateResponse = response.body()
                            if (getStateResponse?.response?.type == Constants.SUCCESS_TYPE && getStateResponse.response?.data != null) {
                                iAddLead.onStateReceived(getStateResponse.response!!.data!!)
                            } else {
                                iAddLead.onError(message = getStateResponse?.response?.message
                                        ?: "")
                            }
                        }
                    })
        } else {
            iAddLead.onNoInternetConnection()
        }
    }

    /**
     * Fetches only the cities of the given stateId, so each state choice needs its own call.
     */
    fun getCity(stateId: Int, token: String, isConnected: Boolean) {
        if (isConnected) {
            RetrofitClient.instanceGet
                    .getCity(stateId, token)
                    .enqueue(object : Callback<CityResponse> {
                        override fun onFailure(call: Call<CityResponse>, t: Throwable) {
                            iAddLead.onError(t)
                        }

                        override fun onResponse(call: Call<CityResponse>, response: Response<CityResponse>) {
                            val getCityResponse = response.body()
                            if (getCityResponse?.response?.type == Constants.SUCCESS_TYPE && getCityResponse.response?.data != null) {
                                iAddLead.onCityReceived(getCityResponse.response!!.data!!)
                            } else {
                                iAddLead.onError(message = getCityResponse?.response?.message
                                        ?: "")
                            }
                        }
                    })
        } else {
            iAddLead.onNoInternetConnection()
        }
    }

    /**
     * Sends every form field as one POST body through instancePost and reports the server's
     * message and data through onLeadAdded.
     */
    fun addLead(client: String, leadId: Int, stateId: Int, cityId: Int, spocName: String, designation: String
                , emailId: String, contactNumber: String, contactNumber2: String, businessId: Int, statusId: Int
                , expectedClosureDate: String, childData: String, userId: Int, action: String, token: String, isConnected: Boolean) {
        if (isConnected) {
            // The key strings go to the server verbatim, so their exact spelling and case must
            // stay as the endpoint reads them.
            val map = HashMap<String, Any>()
            map["Client"] = client
            map["Leadid"] = leadId
            map["StateId"] = stateId
            map["CityId"] = cityId
            map["POCName"] = spocName
            map["Designation"] = designation
            map["EmailId"] = emailId
            map["ContactNumber"] = contactNumber
            // The second contact number is sent under the key ContactNumber1.
            map["ContactNumber1"] = contactNumber2
            map["businesId"] = businessId
            map["StatusId"] = statusId
            map["ExpectedCloserDate"] = expectedClosureDate
            // childData is sent as a ready-made string; no serialization happens here.
            map["ChildControlDetails"] = childData
            map["CreatedBy"] = userId
            map["action"] = action
            // Unlike the GET methods, which pass the token as a call argument, this request
            // carries the token inside the body map.
            map["AuthToken"] = token
            RetrofitClient.instancePost
                    .addLead(map)
                    .enqueue(object : Callback<com.mivovo.leadscape.pojo.gson.Response> {
                        override fun onFailure(call: Call<com.mivovo.leadscape.pojo.gson.Response>, t: Throwable) {
                            iAddLead.onError(t)
                        }

                        override fun onResponse(call: Call<com.mivovo.leadscape.pojo.gson.Response>, response: Response<com.mivovo.leadscape.pojo.gson.Response>) {
                            val addLeadResponse = response.body()
                            // This reply is flat: type and message sit directly on the body, and
                            // unlike the list calls, success does not require data to be present.
                            if (addLeadResponse?.type == Constants.SUCCESS_TYPE) {
                                // The second argument is the text from data.toString(); if data is
                                // nullable and null, Kotlin produces the string "null" rather than
                                // throwing.
                                iAddLead.onLeadAdded(addLeadResponse.message ?: "", addLeadResponse.data.toString())
                            } else {
                                iAddLead.onError(message = addLeadResponse?.message ?: "")
                            }
                        }
                    })
        } else {
            iAddLead.onNoInternetConnection()
        }
    }

    fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    // Position of the first spinner entry whose name matches item, ignoring case; 0 if none matches
    fun <T> getIndex(spinner: Spinner, item: String, itemClass: Class<T>): Int {
        // Holds the name being compared in either loop; it stays nullable because the field read
        // from the item may be null.
        var itemName: String?
        var index = 0
        // Matches the class exactly, so a subclass or any other class skips both loops and returns
        // 0.
        if (itemClass == LeadStatusData::class.java) {
            for (i in 0 until spinner.count) {
                // Every spinner item must be LeadStatusData when this branch is taken; any other
                // item type throws ClassCastException.
                val leadStatus = spinner.getItemAtPosition(i) as LeadStatusData
                itemName = leadStatus.description
                // A null description compares as not equal, because item is never null.
                val result = itemName.equals(item, ignoreCase = true)
                if (result) {
                    // For example, with items Hot, Warm and Cold, item "warm" gives 1, while
                    // "Lost" gives 0. A miss therefore looks the same to the caller as a match on
                    // the first entry.
                    index = i
                    break
                }
            }
        } else if (itemClass == LeadBusinessData::class.java) {
            for (i in 0 until spinner.count) {
                // Every item must be LeadBusinessData here, and it is compared by businessName
                // rather than by description.
                val leadBusiness = spinner.getItemAtPosition(i) as LeadBusinessData
                itemName = leadBusiness.businessName
                val result = itemName.equals(item, ignoreCase = true)
                if (result) {
                    index = i
                    break
                }
            }
        }
        // The result stays 0 when the spinner is empty or nothing matches, so callers should not
        // treat 0 as a confirmed match.
        return index
    }
}
