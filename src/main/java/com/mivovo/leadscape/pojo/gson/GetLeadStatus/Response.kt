/*
 * Body of the lead-status reply: Data lists the statuses, with Message and Type beside them, each
 * nullable.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadStatus

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val `data`: List<LeadStatusData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
