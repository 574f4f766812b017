/*
 * Envelope holding a list of BusinessLineData rows plus the server's Message and Type strings.
 */
package com.mivovo.leadscape.pojo.gson.GetBDAndBusinessFilter

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<BusinessLineData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
