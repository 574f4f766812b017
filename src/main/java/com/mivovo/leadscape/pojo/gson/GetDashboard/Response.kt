/*
 * Gson envelope pairing the nullable dashboard Data payload with message and type strings.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val `data`: DashboardData?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
