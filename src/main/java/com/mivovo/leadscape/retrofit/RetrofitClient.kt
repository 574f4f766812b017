/*
 * Builds one Retrofit implementation per API interface on first access of each property and caches
 * it. GetAPI and PostAPI share BASE_URL, which is read once when this object initialises.
 * PostBcAPI uses its own host. Every client gets one-minute connect and read timeouts and a Gson
 * converter.
 */
package com.mivovo.leadscape.retrofit

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    // The defaults are the real servers; the system properties point the app elsewhere, e.g. at the stand-ins in stubs/.
    private val BASE_URL = System.getProperty("leadscape.api.url", "https://connectapi.example/")
    /**
     * Each cached implementation stays null until its property is first read and is then reused
     * for every later call.
     */
    private var postApi: PostAPI? = null
    private var getApi: GetAPI? = null
    private var postBcApi: PostBcAPI? = null


    val instanceGet: GetAPI
        get() {
            if (getApi == null) {
                // Each interface gets its own OkHttpClient, and with it its own connection pool.
                val okHttpClient: OkHttpClient =
                    OkHttpClient.Builder()
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES).build()

                // Retrofit rejects a base URL that does not end in a slash, and appends relative
                // paths such as LeadScape/GetCity after it.
                getApi = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(GetAPI::class.java)
            }
            // Non-null here because the branch above assigned it whenever it was still empty.
            return getApi!!
        }


    val instancePost: PostAPI
        get() {
            if (postApi == null) {
                val okHttpClient: OkHttpClient =
                    OkHttpClient.Builder()
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES).build()

                postApi = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PostAPI::class.java)
            }
            return postApi!!
        }

    val instanceBcPost: PostBcAPI
        get() {
            if (postBcApi == null) {
                val client: OkHttpClient =
                    OkHttpClient.Builder()
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES).build()

                // Unlike BASE_URL, this property is read on the first access of instanceBcPost,
                // not when the object loads. Changing it after the client is cached has no effect.
                postBcApi = Retrofit.Builder()
                    .baseUrl(System.getProperty("leadscape.bcr.url", "https://bcrs.example:8080/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PostBcAPI::class.java)
            }
            return postBcApi!!
        }


}
