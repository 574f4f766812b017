/*
 * Gson model of lead counts split by stage, plus a Total count.
 */
package com.mivovo.leadscape.pojo.gson.GetBDAndBusinessFilter

import com.google.gson.annotations.SerializedName

/**
 * Each count is a nullable Int, so a missing JSON key yields null rather than zero.
 */
data class BusinessLineData(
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
