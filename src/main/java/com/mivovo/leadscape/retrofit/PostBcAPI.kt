/*
 * Declares the multipart business-card upload, which RetrofitClient.instanceBcPost sends to its
 * own separately configured host.
 */
package com.mivovo.leadscape.retrofit

import com.mivovo.leadscape.pojo.gson.bcr.BcrResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostBcAPI {

    @POST("bcr")
    fun uploadBusinessCard(@Body requestBody: MultipartBody): Call<BcrResponse>

}
