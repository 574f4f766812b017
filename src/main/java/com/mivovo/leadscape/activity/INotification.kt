/*
 * Callbacks a notification screen implements for loaded, clicked and cleared notifications,
 * fetched lead details, and connection or error outcomes.
 */
package com.mivovo.leadscape.activity

import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.mivovo.leadscape.pojo.gson.GetNotification.NotificationData

interface INotification {

    fun gotLeadData(data: LeadDetailsData?)

    fun onNotificationReceived(data: List<NotificationData>)

    fun onNotificationClicked(leadId: Int?)

    fun onClearNotification(message: String?)

    fun onNoInternetConnection()

    /**
     * Both parameters default, so callers may pass only a throwable or only a message.
     */
    fun onError(throwable: Throwable? = null, message: String = "")

}
