/*
 * Declares the GET endpoints as a Retrofit interface. RetrofitClient.instanceGet turns it into a
 * working implementation against the shared base URL. Each method returns an unexecuted Call that
 * the caller runs with execute or enqueue. Every argument becomes a URL query parameter, and the
 * Gson converter decodes the JSON reply into the named response class. Most endpoints carry the
 * session token as the AuthToken parameter. The notification, domain and logout calls send none.
 */
package com.mivovo.leadscape.retrofit

import com.mivovo.leadscape.pojo.gson.GetBDAndBusinessFilter.BusinessLineFilterResponse
import com.mivovo.leadscape.pojo.gson.GetBDManagerList.BDManagerResponse
import com.mivovo.leadscape.pojo.gson.GetBDManagerListFilterList.GetBDManagerListResponse
import com.mivovo.leadscape.pojo.gson.GetCity.CityResponse
import com.mivovo.leadscape.pojo.gson.GetDashboard.DashboardResponse
import com.mivovo.leadscape.pojo.gson.GetDomain.DomainResponse
import com.mivovo.leadscape.pojo.gson.GetEditLeadDataMobile.LeadDataResponse
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessResponse
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsResponse
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusResponse
import com.mivovo.leadscape.pojo.gson.GetMeetingDetails.MeetingResponse
import com.mivovo.leadscape.pojo.gson.GetMeetingType.MeetingTypeResponse
import com.mivovo.leadscape.pojo.gson.GetNotification.NotificationResponse
import com.mivovo.leadscape.pojo.gson.GetState.StateResponse
import com.mivovo.leadscape.pojo.gson.GsonResponse
import com.mivovo.leadscape.pojo.gson.Response
import com.mivovo.leadscape.pojo.gson.getMyLeadFilter.MyLeadResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GetAPI {

    /**
     * The path is relative, so Retrofit appends it to the base URL. Query names are sent letter
     * for letter, so userID here and UserId elsewhere must each keep their own casing.
     */
    @GET("LeadScape/GetLeadDetailsMobile")
    fun getLeadDetails(@Query("userID") id: Int, @Query("AuthToken") token: String): Call<LeadDetailsResponse>

    /**
     * BusinessId is a String rather than an Int, so the caller formats it and Retrofit URL-encodes
     * the text as given.
     */
    @GET("LeadScape/GetMyLeadsMobile")
    fun getMyLeadsMobile(
        @Query("userID") id: Int,
        @Query("BusinessId") businessId: String,
        @Query("AuthToken") token: String
    ): Call<MyLeadResponse>


    @GET("LeadScape/GetDashboardMobile")
    fun getDashboardData(@Query("userID") id: Int, @Query("AuthToken") token: String): Call<DashboardResponse>


    /**
     * Unlike most calls here, this one and clearNotificationList identify the user by id alone and
     * send no AuthToken.
     */
    @GET("LeadScape/GetNotificationList")
    fun getNotificationList(@Query("UserId") userId: Int): Call<NotificationResponse>

    /**
     * Returns the generic Response wrapper, as assignLeadToBDMember and logout do. Callers get an
     * acknowledgement, not a data list.
     */
    @GET("LeadScape/ClearNotificationList")
    fun clearNotificationList(@Query("UserId") userId: Int): Call<Response>

    /**
     * Takes no parameters and sits under NsbMaster rather than LeadScape, but it resolves against
     * the same base URL.
     */
    @GET("NsbMaster/GetDomain")
    fun getDomains(): Call<DomainResponse>

    /**
     * Cities are requested for one state at a time through the stateId query parameter.
     */
    @GET("LeadScape/GetCity")
    fun getCity(
        @Query("stateId") stateId: Int,
        @Query("AuthToken") token: String
    ): Call<CityResponse>

    @GET("LeadScape/GetState")
    fun getState(
        @Query("AuthToken") token: String
    ): Call<StateResponse>


    /**
     * getLeadBusiness and getAllBusiness decode into the same LeadBusinessResponse, so one parsing
     * path serves both; only the endpoint path differs.
     */
    @GET("LeadScape/GetLeadBusiness")
    fun getLeadBusiness(
        @Query("id") id: Int,
        @Query("AuthToken") token: String
    ): Call<LeadBusinessResponse>

    @GET("LeadScape/GetAllBusiness")
    fun getAllBusiness(
        @Query("id") id: Int,
        @Query("AuthToken") token: String
    ): Call<LeadBusinessResponse>

    @GET("LeadScape/GetEditLeadDataMobile")
    fun getLeadData(
        @Query("LeadId") leadId: Int,
        @Query("UserId") userId: Int,
        @Query("AuthToken") authToken: String
    ): Call<LeadDataResponse>


    /**
     * filterByStatus and filterByFreshness return the same LeadDetailsResponse as getLeadDetails,
     * so one list handler can consume all three.
     */
    @GET("LeadScape/LeadStatuswiseFilterReport")
    fun filterByStatus(
        @Query("userID") id: Int,
        @Query("statusId") statusId: Int,
        @Query("AuthToken") token: String
    ): Call<LeadDetailsResponse>


    /**
     * days is an integer passed straight to the server; the client checks no range.
     */
    @GET("LeadScape/FreshnessMobileLeadReport")
    fun filterByFreshness(
        @Query("userID") id: Int,
        @Query("days") days: Int,
        @Query("AuthToken") token: String
    ): Call<LeadDetailsResponse>

    /**
     * Both ids are Strings, and the query names, including their spelling and casing, are sent
     * exactly as written. Renaming them changes the request.
     */
    @GET("LeadScape/GetBDAndBusinessWiseMobileFilter")
    fun getBDAndBusinessWiseMobileFilter(
        @Query("UserId") id: Int,
        @Query("BDmanagerId") bdManagerId: String,
        @Query("BusinesId") businessId: String,
        @Query("AuthToken") token: String
    ): Call<BusinessLineFilterResponse>


    @GET("LeadScape/GetBDManagerListMobile")
    fun getBDManagerListMobile(
        @Query("UserId") id: Int,
        @Query("AuthToken") token: String
    ): Call<GetBDManagerListResponse>

    /**
     * The assignment is made through a GET that carries the lead, manager and user ids on the
     * query string.
     */
    @GET("LeadScape/AssignLeadToBDMember")
    fun assignLeadToBDMember(
        @Query("leadId") leadId: Int, @Query("BDMgrId") bdMgrId: Int, @Query("OblUserId") oblUserId: Int,
        @Query("AuthToken") token: String
    ): Call<Response>

    @GET("LeadScape/GetBDManagerList")
    fun getBDManagerList(
        @Query("businessId") businessId: Int,
        @Query("UserId") id: Int,
        @Query("AuthToken") token: String
    ): Call<BDManagerResponse>

    @GET("LeadScape/GetMeetingType")
    fun getMeetingType(
        @Query("AuthToken") token: String
    ): Call<MeetingTypeResponse>


    @GET("LeadScape/GetLeadStatus")
    fun getLeadStatus(
        @Query("id") id: Int, @Query("AuthToken") token: String
    ): Call<LeadStatusResponse>

    @GET("LeadScape/GetLeadMeetingDetails")
    fun getLeadMeetingDetails(
        @Query("id") id: Int, @Query("AuthToken") token: String
    ): Call<MeetingResponse>

    @GET("LeadScape/GetAppVersion")
    fun getAppVersion(@Query("AppName") deviceId: Int, @Query("AuthToken") authToken: String): Call<GsonResponse>

    /**
     * Logout identifies the session by UserId and DeviceId and sends no AuthToken.
     */
    @GET("LeadScape/MobileLogout")
    fun logout(@Query("UserId") userId: Int, @Query("DeviceId") deviceId: Int): Call<Response>

}
