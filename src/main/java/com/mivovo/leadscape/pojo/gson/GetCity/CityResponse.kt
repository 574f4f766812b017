/*
 * Top-level wrapper whose Response key holds the city list payload.
 */
package com.mivovo.leadscape.pojo.gson.GetCity

import com.google.gson.annotations.SerializedName

data class CityResponse(
    @SerializedName("Response")
    val response: Response?
)
