/*
 * Gson model of one notification, pairing its text with the LeadId it refers to.
 */
package com.mivovo.leadscape.pojo.gson.GetNotification

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @SerializedName("LeadId") val leadId: Int?,
    @SerializedName("Notification") val notification: String?
)
