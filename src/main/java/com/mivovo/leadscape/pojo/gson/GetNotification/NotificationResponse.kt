/*
 * Gson model of a notification reply; unlike the meeting type and state replies, Data, Message and
 * Type sit at the top level with no Response wrapper.
 */
package com.mivovo.leadscape.pojo.gson.GetNotification

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    @SerializedName("Data") val `data`: List<NotificationData>?,
    @SerializedName("Message") val message: String?,
    @SerializedName("Type") val type: String?
)
