/*
 * One manager entry read from the JSON keys UserId and UserName; missing keys stay null.
 */
package com.mivovo.leadscape.pojo.gson.GetBDManagerList

import com.google.gson.annotations.SerializedName

data class BDManagerData(
    @SerializedName("UserId")
    val userId: Int?,
    @SerializedName("UserName")
    val userName: String?
)
