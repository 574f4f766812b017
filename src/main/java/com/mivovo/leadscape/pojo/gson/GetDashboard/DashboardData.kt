/*
 * Gson model for the dashboard payload, nesting action items, insights, the new-lead insight and
 * total-lead rows.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON comes back as null.
 */
data class DashboardData(
    @SerializedName("ActionItems")
    val actionItems: List<ActionItem?>?,
    @SerializedName("Insights")
    val insights: List<Insight?>?,
    @SerializedName("NewLeadInsight")
    val newLeadInsight: NewLeadInsight?,
    @SerializedName("RoleName")
    val roleName: String?,
    @SerializedName("TotalLead")
    val totalLead: List<TotalLead?>?
)
