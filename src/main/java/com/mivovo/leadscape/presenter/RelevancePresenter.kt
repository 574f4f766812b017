/*
 * Loads four lookup lists for an IRelevance listener through RetrofitClient.instanceGet: lead
 * businesses, lead statuses, states and cities. Each method checks the caller's connectivity flag
 * first. When the flag is false, it reports onNoInternetConnection and sends nothing. Otherwise it
 * enqueues an asynchronous call, and the outcome reaches exactly one listener callback: onError(t)
 * for a transport failure, the matching on...Received method for a success with data, or
 * onError(message) for anything else. The presenter keeps no state beyond the listener, so the
 * methods may be called in any order and overlapping requests run side by side.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.IRelevance
import com.mivovo.leadscape.pojo.gson.GetCity.CityResponse
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessResponse
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusResponse
import com.mivovo.leadscape.pojo.gson.GetState.StateResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RelevancePresenter(private val iRelevance: IRelevance) {

    /*Get Lead Business*/
    fun getLeadBusiness(userId: Int, token: String, isConnected: Boolean) {
        // The caller supplies isConnected and this class does not check it; a false value ends the
        // call before any request, so no onError follows.
        if (!isConnected) {
            iRelevance.onNoInternetConnection()
            return
        }
        // userId and token go straight to the GET endpoint with no validation here, so an empty
        // token is still sent.
        val call = RetrofitClient.instanceGet.getLeadBusiness(userId, token)
        call.enqueue(object : Callback<LeadBusinessResponse> {
            // Runs for network or conversion failures, and passes the Throwable to the listener
            // unchanged.
            override fun onFailure(call: Call<LeadBusinessResponse>, t: Throwable) {
                iRelevance.onError(t)
            }

            override fun onResponse(call: Call<LeadBusinessResponse>, response: Response<LeadBusinessResponse>) {
                // Success requires the body's type to equal SUCCESS_TYPE and data to be sent. A
                // null body, such as from an HTTP error status, falls into the else branch.
                if (response.body()?.response?.type == Constants.SUCCESS_TYPE && response.body()?.response?.data != null) {
                    // The non-null check above makes the !! assertion hold; the body is read again
                    // rather than kept in a local.
                    iRelevance.onLeadBusinessReceived(response.body()?.response?.data!!)
                } else {
                    // This branch handles failures reported by the server, and a success without
                    // data, passing its message or an empty string when none is sent. Transport
                    // failures go to onError(t) instead.
                    iRelevance.onError(message = response.body()?.response?.message ?: "")
                }
            }
        })
    }

    /*Get Lead Status*/
    fun getLeadStatus(userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iRelevance.onNoInternetConnection()
            return
        }
        // This follows the same flow as getLeadBusiness and differs only in endpoint, response
        // type and success callback.
        val call = RetrofitClient.instanceGet.getLeadStatus(userId, token)
        call.enqueue(object : Callback<LeadStatusResponse> {
            override fun onFailure(call: Call<LeadStatusResponse>, t: Throwable) {
                iRelevance.onError(t)
            }

            override fun onResponse(call: Call<LeadStatusResponse>, response: Response<LeadStatusResponse>) {
                // A success type with null data is treated as an error, so the listener never
                // receives a null status list.
                if (response.body()?.response?.type == Constants.SUCCESS_TYPE && response.body()?.response?.data != null) {
                    iRelevance.onLeadStatusReceived(response.body()?.response?.data!!)
                } else {
                    iRelevance.onError(message = response.body()?.response?.message ?: "")
                }
            }
        })
    }

    /*Get State*/
    fun getState(token: String, isConnected: Boolean) {
        if (!isConnected) {
            iRelevance.onNoInternetConnection()
            return
        }
        // States need only the token; the other three requests also send an id.
        val call = RetrofitClient.instanceGet.getState(token)
        call.enqueue(object : Callback<StateResponse> {
            override fun onFailure(call: Call<StateResponse>, t: Throwable) {
                iRelevance.onError(t)
            }

            override fun onResponse(call: Call<StateResponse>, response: Response<StateResponse>) {
                if (response.body()?.response?.type == Constants.SUCCESS_TYPE && response.body()?.response?.data != null) {
                    iRelevance.onStateReceived(response.body()?.response?.data!!)
                } else {
                    iRelevance.onError(message = response.body()?.response?.message ?: "")
                }
            }
        })
    }

    /*Get City*/
    fun getCity(stateId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iRelevance.onNoInternetConnection()
            return
        }
        // Cities are fetched per state, so stateId picks the list, and it is not checked against
        // the states returned by getState.
        val call = RetrofitClient.instanceGet.getCity(stateId, token)
        call.enqueue(object : Callback<CityResponse> {
            override fun onFailure(call: Call<CityResponse>, t: Throwable) {
                iRelevance.onError(t)
            }

            override fun onResponse(call: Call<CityResponse>, response: Response<CityResponse>) {
                if (response.body()?.response?.type == Constants.SUCCESS_TYPE && response.body()?.response?.data != null) {
                    iRelevance.onCityReceived(response.body()?.response?.data!!)
                } else {
                    iRelevance.onError(message = response.body()?.response?.message ?: "")
                }
            }
        })
    }
}
