/*
 * Deletes a meeting by posting a multipart form with Action DEL through addLeadMeeting and reports
 * the result to IMeetingDetails.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.IMeetingDetails
import com.mivovo.leadscape.pojo.gson.Response
import com.mivovo.leadscape.retrofit.RetrofitClient
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback

class MeetingDetailsPresenter(private val iMeetingDetails: IMeetingDetails) {

    /**
     * When offline nothing is sent and onNoInternetConnection is called. Otherwise the form
     * carries four text fields: the action, userId under CreatedBy, id under DetailID, and the
     * auth token.
     */
    fun deleteMeeting(id: Int, userId: Int, token: String, isConnected: Boolean){
        if (isConnected) {
            val multipartBodyBuilder = MultipartBody.Builder()
            // FORM sets the multipart/form-data content type, so each part goes out as a named
            // form field.
            multipartBodyBuilder.setType(MultipartBody.FORM)
            multipartBodyBuilder.addFormDataPart("Action", "DEL")
            multipartBodyBuilder.addFormDataPart("CreatedBy", userId.toString())
            multipartBodyBuilder.addFormDataPart("DetailID", id.toString())
            multipartBodyBuilder.addFormDataPart("AuthToken", token)

            val requestBody = multipartBodyBuilder.build()
            val call = RetrofitClient.instancePost.addLeadMeeting(

                    requestBody

                )
            call.enqueue(object : Callback<Response?> {
                override fun onResponse(call: Call<Response?>, response: retrofit2.Response<Response?>) {
                    val deleteResponse = response.body()
                    if (deleteResponse?.type == Constants.SUCCESS_TYPE) {
                        // Success reports through onMeetingDeleted with the server message, or an
                        // empty string when there is none.
                        iMeetingDetails.onMeetingDeleted(deleteResponse?.message ?: "")
                    } else {
                        // A null body, as Retrofit gives for an HTTP error status, or a
                        // non-success type ends here with the server message, or an empty string
                        // when there is none.
                        iMeetingDetails.onError(null, deleteResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<Response?>, t: Throwable) {
                    // Transport failures pass on the Throwable without a message.
                    iMeetingDetails.onError(t)
                }
            })
        } else {
            iMeetingDetails.onNoInternetConnection()
        }

    }
}
