/*
 * Outer reply for lead statuses; Gson reads its body from the "Response" key.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadStatus

import com.google.gson.annotations.SerializedName

data class LeadStatusResponse(
    @SerializedName("Response")
    val response: Response?
)
