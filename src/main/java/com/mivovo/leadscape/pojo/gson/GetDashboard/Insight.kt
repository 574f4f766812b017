/*
 * Gson model for one titled insight and its rows of lead-lagging data.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

data class Insight(
    @SerializedName("LeadLaggingData")
    val leadLaggingData: List<LeadLaggingData?>?,
    @SerializedName("Title")
    val title: String?
)
