/*
 * Gson payload pairing the MeetingData list under "Data" with "Message" and "Type" strings.
 */
package com.mivovo.leadscape.pojo.gson.GetMeetingDetails

import com.google.gson.annotations.SerializedName

data class Response (

  @SerializedName("Data") val data : List<MeetingData>?,
  @SerializedName("Message") val message : String?,
  @SerializedName("Type") val type : String?
)
