/*
 * City payload: a Data array of CityData, plus the Message and Type strings; any of them may be
 * null.
 */
package com.mivovo.leadscape.pojo.gson.GetCity

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<CityData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
