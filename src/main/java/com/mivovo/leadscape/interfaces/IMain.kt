/*
 * Callbacks feeding the main screen: new-lead insights, lead totals, action items and notification
 * count. They also report logout, an app update, FCM token registration, errors and lost
 * connectivity.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GetDashboard.ActionItem
import com.mivovo.leadscape.pojo.gson.GetDashboard.Insight
import com.mivovo.leadscape.pojo.gson.GetDashboard.NewLeadInsight
import com.mivovo.leadscape.pojo.gson.GetDashboard.TotalLead

interface IMain {

    /**
     * Both arguments are nullable, so implementers must handle missing data.
     */
    fun gotInsights(newLeads: NewLeadInsight?, insights: List<Insight>?)

    fun gotLeadsInfo(leadsInfo: TotalLead)

    fun gotActionItems(actionItems:List<ActionItem>?)

    fun onNoInternetConnection()

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onNotificationCountReceived(count: Int)

    fun onLogout()

    fun onAppUpdateReceived()

    fun registeredFcmToken(message:String)

}
