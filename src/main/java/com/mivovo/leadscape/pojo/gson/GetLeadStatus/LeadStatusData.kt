/*
 * One lead status as Gson reads it, with its Description and numeric Id, both nullable.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadStatus

import com.google.gson.annotations.SerializedName

data class LeadStatusData(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("Id")
    val id: Int?
)
