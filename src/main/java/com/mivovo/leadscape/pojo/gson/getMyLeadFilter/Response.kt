/*
 * Gson model for the "Response" object: a list of MyLeadData entries, plus message and type
 * strings.
 */
package com.mivovo.leadscape.pojo.gson.getMyLeadFilter

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<MyLeadData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
