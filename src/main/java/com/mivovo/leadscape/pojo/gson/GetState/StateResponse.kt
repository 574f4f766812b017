/*
 * Outer Gson wrapper whose Response key holds the state payload.
 */
package com.mivovo.leadscape.pojo.gson.GetState

import com.google.gson.annotations.SerializedName

data class StateResponse(
    @SerializedName("Response") val response: Response?
)
