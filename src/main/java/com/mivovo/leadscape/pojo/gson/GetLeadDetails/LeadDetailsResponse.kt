/*
 * Outer reply for lead details; Gson reads its body from the "Response" key.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadDetails

import com.google.gson.annotations.SerializedName

data class LeadDetailsResponse(
    @SerializedName("Response")
    val response: Response?
)
