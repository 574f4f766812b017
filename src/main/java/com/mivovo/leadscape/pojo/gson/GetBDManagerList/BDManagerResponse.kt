/*
 * Top-level wrapper whose Response key holds the manager list payload.
 */
package com.mivovo.leadscape.pojo.gson.GetBDManagerList

import com.google.gson.annotations.SerializedName

data class BDManagerResponse(
    @SerializedName("Response")
    val response: Response?
)
