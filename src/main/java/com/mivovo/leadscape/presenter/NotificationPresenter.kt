/*
 * Serves a notifications screen: it loads the notification list, clears it, and fetches one lead's
 * data for editing. Each of these is a Retrofit call that is skipped with onNoInternetConnection
 * when the caller reports no connection. The list and clear calls read type, message and data
 * directly from body(), with no nested response field, and neither of them sends a token.
 * getLeadData unwraps body().response as the lead presenters do. Every transport failure goes to
 * onError with the Throwable and an empty message.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.activity.INotification
import com.mivovo.leadscape.pojo.gson.GetEditLeadDataMobile.LeadDataResponse
import com.mivovo.leadscape.pojo.gson.GetNotification.NotificationResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationPresenter(private val iNotification: INotification) {

    /**
     * Gets notification list from service
     */
    fun getNotificationList(userId: Int, isConnected: Boolean) {
        if (!isConnected) {
            iNotification.onNoInternetConnection()
            return
        }
        RetrofitClient.instanceGet
            .getNotificationList(userId)
            .enqueue(object : Callback<NotificationResponse> {
                override fun onResponse(
                    call: Call<NotificationResponse>,
                    response: Response<NotificationResponse>
                ) {
                    // For this endpoint the status fields sit on the body itself. A null body,
                    // such as on a non-2xx reply, falls to the else branch with an empty message.
                    val notificationResponse = response.body()
                    when {
                        notificationResponse?.type == Constants.SUCCESS_TYPE -> {
                            // A success reply with null data counts as an error and carries the
                            // server message.
                            if (notificationResponse.data != null)
                                iNotification.onNotificationReceived(notificationResponse.data!!)
                            else
                                iNotification.onError(message = notificationResponse.message ?: "")
                        }

                        else -> iNotification.onError(message = notificationResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                    // The empty second argument means no server message exists on a transport
                    // failure.
                    iNotification.onError(t, "")
                }
            })
    }

    /**
     * Clears all notification from list
     */
    fun clearNotificationList(userId: Int, isConnected: Boolean) {
        if (!isConnected) {
            iNotification.onNoInternetConnection()
            return
        }
        RetrofitClient.instanceGet
            .clearNotificationList(userId)
            .enqueue(object : Callback<com.mivovo.leadscape.pojo.gson.Response> {
                override fun onResponse(
                    call: Call<com.mivovo.leadscape.pojo.gson.Response>,
                    response: retrofit2.Response<com.mivovo.leadscape.pojo.gson.Response>
                ) {
                    val notificationResponse = response.body()
                    when {
                        // On success only the server message is forwarded. No list comes back, so
                        // nothing else from the body reaches the view.
                        notificationResponse?.type == Constants.SUCCESS_TYPE -> iNotification.onClearNotification(
                            notificationResponse.message
                        )
                        else -> iNotification.onError(message = notificationResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<com.mivovo.leadscape.pojo.gson.Response>, t: Throwable) {
                    iNotification.onError(t, "")
                }
            })
    }

    /**
     * Gets lead data, sent to edit lead
     */
    fun getLeadData(leadId: Int, userId: Int, token: String, isConnected: Boolean) {
        if (!isConnected) {
            iNotification.onNoInternetConnection()
            return
        }
        RetrofitClient.instanceGet
            .getLeadData(leadId, userId, token)
            .enqueue(object : Callback<LeadDataResponse> {
                override fun onResponse(
                    call: Call<LeadDataResponse>,
                    response: Response<LeadDataResponse>
                ) {
                    val leadDataResponse = response.body()?.response
                    when {
                        // Unlike the list fetches, data is forwarded without a null check.
                        // gotLeadData receives whatever the server put in that field.
                        leadDataResponse?.type == Constants.SUCCESS_TYPE -> iNotification.gotLeadData(
                            leadDataResponse.data
                        )
                        else -> iNotification.onError(message = leadDataResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<LeadDataResponse>, t: Throwable) {
                    iNotification.onError(t, "")
                }
            })
    }

}
