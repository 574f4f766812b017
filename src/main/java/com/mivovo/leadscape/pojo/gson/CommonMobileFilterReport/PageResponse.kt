/*
 * Top-level Gson wrapper whose Response key holds the page envelope.
 */
package com.mivovo.leadscape.pojo.gson.CommonMobileFilterReport

import com.google.gson.annotations.SerializedName

data class PageResponse(
    @SerializedName("Response")
    val response: Response?
)
