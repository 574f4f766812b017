/*
 * Declares the POST endpoints as a Retrofit interface, built by RetrofitClient.instancePost on the
 * same base URL as GetAPI. The Gson converter serializes map bodies into a JSON object keyed by
 * the map keys, so callers must use the field names the endpoint reads. The multipart body for
 * lead meetings goes out unchanged with its own content type.
 */
package com.mivovo.leadscape.retrofit

import com.mivovo.leadscape.pojo.gson.CommonMobileFilterReport.PageResponse
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsResponse
import com.mivovo.leadscape.pojo.gson.LogIn.LoginResponse
import com.mivovo.leadscape.pojo.gson.Response

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostAPI {

    @POST("LeadScape/FilterMobileLeadReport")
    fun filterByRelevance(@Body params: HashMap<String, String>): Call<LeadDetailsResponse>


    @POST("LeadScape/CommonMobileFilterReport")
    fun getLeadDetailsPageWise(@Body params: HashMap<String, Any>): Call<PageResponse>


    @POST("LeadScape/ManageMobileLeads")
    fun addLead(@Body params: HashMap<String, Any>): Call<Response>


    @POST("LeadScape/ManageLeadDetailDataMobile")
    fun addLeadMeeting(@Body requestBody: MultipartBody): Call<Response>



    @POST("LeadScape/insertFCMToken")
    fun insertFCMToken(@Body params: HashMap<String, Any>): Call<Response>


    @POST("LeadScape/FilterDashboardDonut")
    fun filterDonut(@Body params: HashMap<String, String>): Call<LeadDetailsResponse>

    @POST("Login/Login")
    fun login(@Body params: HashMap<String, Any>): Call<LoginResponse>

}
