/*
 * Payload inside the wrapper: the Data array of managers, plus the Message and Type strings.
 */
package com.mivovo.leadscape.pojo.gson.GetBDManagerList

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<BDManagerData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
