/*
 * Top-level Gson wrapper whose "Response" key holds the meeting result.
 */
package com.mivovo.leadscape.pojo.gson.GetMeetingDetails

import com.google.gson.annotations.SerializedName

data class MeetingResponse(
    @SerializedName("Response") val response: Response?
)
