/*
 * Backs the main screen's network calls: dashboard data, push token registration, logout,
 * notification count and an app version check, all reported through the required IMain listener.
 * Each method first checks the connectivity flag and calls onNoInternetConnection when offline;
 * otherwise it enqueues an asynchronous request on RetrofitClient's GET or POST instance. In each
 * reply the type field is compared with Constants.SUCCESS_TYPE. The dashboard and version replies
 * carry that field in a nested response object, and the others carry it at the top level.
 * Transport failures go to onError with the Throwable.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.IMain
import com.mivovo.leadscape.pojo.gson.GetDashboard.DashboardResponse
import com.mivovo.leadscape.pojo.gson.GetNotification.NotificationResponse
import com.mivovo.leadscape.pojo.gson.GsonResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainPresenter (private val iMain: IMain) {

    // method to get the dashboard data
    fun getDashboardData(userId: Int, token: String, isConnected: Boolean) {
        if (isConnected) {
            val call = RetrofitClient.instanceGet.getDashboardData(userId, token)
            call.enqueue(object : Callback<DashboardResponse?> {
                override fun onResponse(call: Call<DashboardResponse?>, response: Response<DashboardResponse?>) {
                    // Status and data sit one level down, inside the body's response object. A
                    // null body or a missing response both make dashboardResponse null and lead to
                    // the else branch.
                    val dashboardResponse = response.body()?.response
                    // On success three callbacks run in order. gotLeadsInfo runs only when
                    // totalLead has at least one entry. gotActionItems and gotInsights run every
                    // time, even when data is null, and then receive nulls.
                    if (dashboardResponse?.type == Constants.SUCCESS_TYPE) {
                        val totalLead = dashboardResponse.data?.totalLead
                        if (totalLead != null && totalLead.isNotEmpty()) {
                            // Only the first totalLead entry is passed on; later entries are
                            // ignored.
                            iMain.gotLeadsInfo(dashboardResponse.data?.totalLead!![0]!!)
                        }
                        // filterNotNull removes null items, while a null list stays null through
                        // the ?. chain.
                        iMain.gotActionItems(dashboardResponse.data?.actionItems?.filterNotNull())
                        iMain.gotInsights(dashboardResponse.data?.newLeadInsight, dashboardResponse.data?.insights?.filterNotNull())
                    } else {
                        iMain.onError(null, dashboardResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<DashboardResponse?>, t: Throwable) {
                    iMain.onError(t)
                }

            })
        } else {
            iMain.onNoInternetConnection()
        }
    }

    /**
     * Sends the user id, the push token and the caller's device type as POST fields.
     */
    fun insertFCMToken(userId: Int, vcrFCMId: String, intDeviceType: Int, isConnected: Boolean) {
        if (isConnected) {
            val params = java.util.HashMap<String, Any>()
            params["intUserId"] = userId
            params["vcrFCMId"] = vcrFCMId
            params["intDeviceType"] = intDeviceType
            params["vcriMEI"] = ""
            val call = RetrofitClient.instancePost.insertFCMToken(params)
            call.enqueue(object : Callback<com.mivovo.leadscape.pojo.gson.Response?> {
                override fun onResponse(call: Call<com.mivovo.leadscape.pojo.gson.Response?>, response: Response<com.mivovo.leadscape.pojo.gson.Response?>) {
                    val commonResponse = response.body()
                    // A null body or a non-success type calls nothing, so the listener hears
                    // neither success nor error in that case.
                    if (commonResponse?.type == Constants.SUCCESS_TYPE) {
                        // toString on a null message yields the text "null" rather than an empty
                        // string.
                        iMain.registeredFcmToken(commonResponse?.message.toString())
                    } 
                }

                override fun onFailure(call: Call<com.mivovo.leadscape.pojo.gson.Response?>, t: Throwable) {
                    iMain.onError(t)
                }
            })
        } else {
            iMain.onNoInternetConnection()
        }
    }

    /**
     * onLogout fires only on a success type. A null body or any other type goes to onError with
     * the server message, or an empty string when there is none.
     */
    fun logout(userId: Int, isConnected: Boolean) {
        if (isConnected) {
            // The device type sent comes from Constants, not from a parameter, unlike
            // insertFCMToken.
            val call = RetrofitClient.instanceGet.logout(userId, Constants.DEVICE_TYPE)
            call.enqueue(object : Callback<com.mivovo.leadscape.pojo.gson.Response?> {
                override fun onResponse(call: Call<com.mivovo.leadscape.pojo.gson.Response?>, response: Response<com.mivovo.leadscape.pojo.gson.Response?>) {
                    val commonResponse = response.body()
                    if (commonResponse?.type == Constants.SUCCESS_TYPE) {
                        iMain.onLogout()
                    } else {
                        iMain.onError(null, commonResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<com.mivovo.leadscape.pojo.gson.Response?>?, t: Throwable?) {
                    iMain.onError(t)
                }
            })
        } else {
            iMain.onNoInternetConnection()
        }
    }

    /**
     * The count is the size of the returned notification list, and the list itself is not passed
     * on. Example: data with 5 items gives onNotificationCountReceived(5). A success with null
     * data goes to onError instead.
     */
    fun getNotificationCount(userId: Int, isConnected: Boolean) {
        if (isConnected) {
            val call = RetrofitClient.instanceGet.getNotificationList(userId)
            call.enqueue(object : Callback<NotificationResponse?> {
                override fun onResponse(call: Call<NotificationResponse?>, response: Response<NotificationResponse?>) {
                    val notification = response.body()
                    if (notification?.type == Constants.SUCCESS_TYPE) {
                        if (notification.data != null) {
                            iMain.onNotificationCountReceived(notification.data!!.size)
                        } else {
                            iMain.onError(null, notification.message ?: "")
                        }
                    } else {
                        iMain.onError(null, notification?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<NotificationResponse?>?, t: Throwable?) {
                    iMain.onError(t, "")
                }

            })
        } else {
            iMain.onNoInternetConnection()
        }
    }

    /**
     * Asks for the version for the fixed device type and token. The comparison is exact text, so
     * "1.0" against "1.0.0" counts as different and calls onAppUpdateReceived, while equal strings
     * produce no callback at all.
     */
    fun getAppVersion(currentAppVersion: String, token: String, isConnected: Boolean){
         if (isConnected) {
             val call = RetrofitClient.instanceGet.getAppVersion(Constants.DEVICE_TYPE,token)
             call.enqueue(object : Callback<GsonResponse?> {
                 override fun onResponse(call: Call<GsonResponse?>, response: Response<GsonResponse?>) {
                     val commonResponse = response.body()
                     if (commonResponse?.response?.type == Constants.SUCCESS_TYPE) {
                         val version = response.body()?.response?.data
                         // A null data field becomes the text "null", which differs from an
                         // ordinary version string, so it also leads to onAppUpdateReceived.
                         if (version.toString() != currentAppVersion) {
                             iMain.onAppUpdateReceived()
                         }
                     } else {
                         iMain.onError(null, response.body()?.response?.message ?: "")
                     }
                 }

                 override fun onFailure(call: Call<GsonResponse?>?, t: Throwable?) {
                     iMain.onError(t, "")
                 }

             })
         } else {
             iMain.onNoInternetConnection()
         }

    }
}
