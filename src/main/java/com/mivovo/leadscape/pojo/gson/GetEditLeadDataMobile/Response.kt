/*
 * Carries the lead-details payload with its "Message" and "Type" strings. Every field is nullable,
 * so a key missing from the JSON leaves that field null.
 */
package com.mivovo.leadscape.pojo.gson.GetEditLeadDataMobile

import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: LeadDetailsData?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
