/*
 * One city entry read from the JSON keys CityId and CityName.
 */
package com.mivovo.leadscape.pojo.gson.GetCity

import com.google.gson.annotations.SerializedName

data class CityData(
    @SerializedName("CityId")
    val cityId: Int?,
    @SerializedName("CityName")
    val cityName: String?
)
