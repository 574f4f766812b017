/*
 * Callbacks for adding a meeting: success message, meeting-type list, errors and no connectivity.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GetMeetingType.MeetingTypeData

interface IAddMeeting {

    fun onLeadMeetingAdded(message: String)

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onMeetingTypeReceived(meetingType: List<MeetingTypeData>)

    fun onNoInternetConnection()

}
