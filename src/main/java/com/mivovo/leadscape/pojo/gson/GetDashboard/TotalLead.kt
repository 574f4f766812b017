/*
 * Gson model for one row of per-status lead counts.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

/**
 * Total is read straight from the JSON and is not computed from the status counts.
 */
data class TotalLead(
    @SerializedName("Cold")
    val cold: Int?,
    @SerializedName("Converted")
    val converted: Int?,
    @SerializedName("Dropped")
    val dropped: Int?,
    @SerializedName("Hot")
    val hot: Int?,
    @SerializedName("Lead")
    val lead: Int?,
    @SerializedName("Total")
    val total: Int?,
    @SerializedName("Warm")
    val warm: Int?
)
