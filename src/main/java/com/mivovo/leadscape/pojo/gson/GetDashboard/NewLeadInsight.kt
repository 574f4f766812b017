/*
 * Gson model for the single new-lead insight: a nullable title and count.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

data class NewLeadInsight(
    @SerializedName("Counts")
    val counts: Int?,
    @SerializedName("Title")
    val title: String?
)
