/*
 * Contact details of a bcr reply, read by Gson from lowercase keys; contact is a list whose
 * entries may each be null.
 */
package com.mivovo.leadscape.pojo.gson.bcr

import com.google.gson.annotations.SerializedName

data class BcrData(
    @SerializedName("city")
    val city: String?,
    @SerializedName("contact")
    val contact: List<String?>?,
    @SerializedName("designation")
    val designation: String?,
    @SerializedName("email_id")
    val emailId: String?,
    @SerializedName("names")
    val names: String?,
    @SerializedName("org")
    val org: String?
)
