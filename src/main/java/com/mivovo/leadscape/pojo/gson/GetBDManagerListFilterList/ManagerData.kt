/*
 * One manager entry for the filter list, read from UserId and UserName.
 */
package com.mivovo.leadscape.pojo.gson.GetBDManagerListFilterList

import com.google.gson.annotations.SerializedName

data class ManagerData(
    @SerializedName("UserId")
    val userId: Int?,
    @SerializedName("UserName")
    val userName: String?
)
