/*
 * Filter-list payload: a Data array of ManagerData, with the Message and Type strings alongside.
 */
package com.mivovo.leadscape.pojo.gson.GetBDManagerListFilterList

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<ManagerData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
