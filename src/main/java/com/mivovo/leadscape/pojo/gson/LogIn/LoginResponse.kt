/*
 * Top-level login reply parsed by Gson; type and message sit beside the nested Data payload.
 */
package com.mivovo.leadscape.pojo.gson.LogIn

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("Type")
    val type: String?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Data")
    val data: Data?
)
