/*
 * Top-level Gson wrapper whose JSON "Response" key holds the Response payload.
 */
package com.mivovo.leadscape.pojo.gson.getMyLeadFilter

import com.google.gson.annotations.SerializedName

data class MyLeadResponse(
    @SerializedName("Response")
    val response: Response?
)
