/*
 * Loads meeting types and submits a new lead meeting over Retrofit, reporting every outcome to the
 * IAddMeeting view. Each network method checks the caller's connectivity flag first. When the flag
 * is false it calls onNoInternetConnection and sends nothing. Results arrive asynchronously: a
 * success goes to its own callback, transport failures go to onError(t), and a non-success body
 * goes to onError with the server message or an empty string. getIndex maps a meeting-type
 * description back to a spinner position.
 */
package com.mivovo.leadscape.presenter

import android.widget.Spinner

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.IAddMeeting
import com.mivovo.leadscape.pojo.gson.GetMeetingType.MeetingTypeData
import com.mivovo.leadscape.pojo.gson.GetMeetingType.MeetingTypeResponse
import com.mivovo.leadscape.retrofit.RetrofitClient

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddMeetingPresenter(private val iAddMeeting: IAddMeeting) {

    fun getMeetingType(token: String, isConnected: Boolean) {
        if (!isConnected) {
            iAddMeeting.onNoInternetConnection()
            return
        }

        RetrofitClient.instanceGet.getMeetingType(token)
                .enqueue(object : Callback<MeetingTypeResponse> {
                    override fun onFailure(call: Call<MeetingTypeResponse>, t: Throwable) {
                        iAddMeeting.onError(t)
                    }

                    override fun onResponse(call: Call<MeetingTypeResponse>, response: Response<MeetingTypeResponse>) {
                        // The payload sits one level down, in the body's response field, so a
                        // missing body leaves res null and takes the else branch.
                        val res = response.body()?.response
                        // A success without data is reported as an error.
                        if (res?.type == Constants.SUCCESS_TYPE && res.data != null) {
                            iAddMeeting.onMeetingTypeReceived(res!!.data!!)
                        } else {
                            // The named argument selects the message overload of onError.
                            iAddMeeting.onError(message = res?.message ?: "")
                        }
                    }
                })
    }

    fun addLeadMeeting(appointmentDate: String, fromTime: String, toTime: String,
                       meetingType: Int, note: String, actionItem: String,
                       actionItemDesc: String, timeline: String, actionStatus: String,
                       leadId: Int, createdDate: String, userId: Int, detailId: Int, action: String,
                       token: String, isConnected: Boolean, filePath: String, docName: String, fileName: String) {
        if (!isConnected) {
            iAddMeeting.onNoInternetConnection()
            return
        }

        // All values travel as one multipart form so that the optional attachment fits in the same
        // request; numeric arguments are sent as their decimal strings.
        val meetingBuilder = MultipartBody.Builder()
        meetingBuilder.setType(MultipartBody.FORM)
        meetingBuilder.addFormDataPart("Action", action)
        meetingBuilder.addFormDataPart("AppointmentDate", appointmentDate)
        meetingBuilder.addFormDataPart("FromTime", fromTime)
        meetingBuilder.addFormDataPart("ToTime", toTime)
        meetingBuilder.addFormDataPart("MeetingType", meetingType.toString())
        meetingBuilder.addFormDataPart("Note", note)
        meetingBuilder.addFormDataPart("ActionItem", actionItem)
        meetingBuilder.addFormDataPart("ActionItemDesc", actionItemDesc)
        meetingBuilder.addFormDataPart("Timeline", timeline)
        meetingBuilder.addFormDataPart("ActionStatus", actionStatus)
        meetingBuilder.addFormDataPart("LeadId", leadId.toString())
        meetingBuilder.addFormDataPart("CreatedDate", createdDate)
        meetingBuilder.addFormDataPart("CreatedBy", userId.toString())
        meetingBuilder.addFormDataPart("DetailID", detailId.toString())
        meetingBuilder.addFormDataPart("AuthToken", token)
        // FileName always carries docName as text, and an attachment adds a second part under the
        // same field name, sent with fileName as its file name.
        meetingBuilder.addFormDataPart("FileName", docName)

        // An empty filePath means no attachment; the path itself is not checked here.
        if (filePath.isNotEmpty()) {
            meetingBuilder.addFormDataPart("FileName", fileName, RequestBody
                    .create(MediaType.parse("multipart/form-data"), File(filePath)))
        }
        val meetingRequest = meetingBuilder.build()

        RetrofitClient.instancePost
                .addLeadMeeting(meetingRequest)
                .enqueue(object : Callback<com.mivovo.leadscape.pojo.gson.Response> {
                    override fun onFailure(call: Call<com.mivovo.leadscape.pojo.gson.Response>, t: Throwable) {
                        iAddMeeting.onError(t)
                    }

                    override fun onResponse(call: Call<com.mivovo.leadscape.pojo.gson.Response>,
                                            response: Response<com.mivovo.leadscape.pojo.gson.Response>) {

                        val res = response.body()
                        // Unlike getMeetingType, success here depends only on type, and a null
                        // message is passed on as an empty string.
                        if (res?.type == Constants.SUCCESS_TYPE) {
                            iAddMeeting.onLeadMeetingAdded(res!!.message ?: "")
                        } else {
                            iAddMeeting.onError(message = res?.message ?: "")
                        }
                    }
                })
    }

    /**
     * Returns the first position whose MeetingTypeData description equals item, ignoring case, or
     * 0 when nothing matches or itemClass is another class. For example, with items Call and Visit
     * and item "visit", the loop stops at i = 1. itemClass only chooses the branch, and the items
     * are cast to MeetingTypeData.
     */
    fun <T> getIndex(spinner: Spinner, item: String, itemClass: Class<T>): Int {
        var position = 0
        if (itemClass == MeetingTypeData::class.java) {
            for (i in 0 until spinner.count) {
                if ((spinner.getItemAtPosition(i) as MeetingTypeData).meetingTypeDesc
                                .equals(item, true)) {
                    position = i
                    break
                }
            }
        }
        return position
    }
}
