/*
 * Top-level Gson wrapper whose Response key holds the list of count rows.
 */
package com.mivovo.leadscape.pojo.gson.GetBDAndBusinessFilter

import com.google.gson.annotations.SerializedName

data class BusinessLineFilterResponse(
    @SerializedName("Response")
    val response: Response?
)
