/*
 * Envelope pairing the page of leads with the server's Message and Type strings.
 */
package com.mivovo.leadscape.pojo.gson.CommonMobileFilterReport

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: LeadPageWiseData?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
