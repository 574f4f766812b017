/*
 * Outer Gson wrapper whose single Response key holds the meeting type payload.
 */
package com.mivovo.leadscape.pojo.gson.GetMeetingType

import com.google.gson.annotations.SerializedName

data class MeetingTypeResponse(
    @SerializedName("Response") val response: Response?
)
