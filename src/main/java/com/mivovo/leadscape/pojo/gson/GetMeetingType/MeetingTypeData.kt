/*
 * Gson model for one meeting type, read from the JSON keys ID and MeetingTypeDesc.
 */
package com.mivovo.leadscape.pojo.gson.GetMeetingType

import com.google.gson.annotations.SerializedName

data class MeetingTypeData(
    @SerializedName("ID") val id: Int?,
    @SerializedName("MeetingTypeDesc") val meetingTypeDesc: String?
)
