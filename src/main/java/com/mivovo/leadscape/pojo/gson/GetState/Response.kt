/*
 * Gson model of the state payload inside StateResponse: a Data list of states plus Message and
 * Type.
 */
package com.mivovo.leadscape.pojo.gson.GetState

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data") val `data`: List<StateData>?,
    @SerializedName("Message") val message: String?,
    @SerializedName("Type") val type: String?
)
