/*
 * Gson model of the meeting type payload: a Data list of entries plus Message and Type strings.
 */
package com.mivovo.leadscape.pojo.gson.GetMeetingType

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data") val `data`: List<MeetingTypeData>?,
    @SerializedName("Message") val message: String?,
    @SerializedName("Type") val type: String?
)
