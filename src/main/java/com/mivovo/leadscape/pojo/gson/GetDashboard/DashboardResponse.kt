/*
 * Top-level Gson model; it only wraps the dashboard Response envelope.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

data class DashboardResponse(
    @SerializedName("Response")
    val response: Response?
)
