/*
 * Gson model for one page of leads, read from the Data field of Response.
 */
package com.mivovo.leadscape.pojo.gson.CommonMobileFilterReport

import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.google.gson.annotations.SerializedName

data class LeadPageWiseData(
    @SerializedName("LeadDetails")
    val leadDetails: List<LeadDetailsData>?,
    @SerializedName("PageNo")
    val pageNo: Int?
)
