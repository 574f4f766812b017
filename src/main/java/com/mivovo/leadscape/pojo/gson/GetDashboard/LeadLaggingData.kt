/*
 * Gson model for one lead-lagging row of an insight.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

/**
 * Each annotation must match the JSON key spelling exactly, including the lowercase isLeading.
 */
data class LeadLaggingData(
    @SerializedName("BDName")
    val bDName: String?,
    @SerializedName("Business")
    val business: String?,
    @SerializedName("Counts")
    val counts: Int?,
    @SerializedName("LeadStatus")
    val leadStatus: String?,
    @SerializedName("isLeading")
    val isLeading: Boolean?
)
