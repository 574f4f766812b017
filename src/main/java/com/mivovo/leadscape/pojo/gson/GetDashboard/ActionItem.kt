/*
 * Gson model for one dashboard action item: a nullable title and count.
 */
package com.mivovo.leadscape.pojo.gson.GetDashboard

import com.google.gson.annotations.SerializedName

data class ActionItem(
    @SerializedName("Counts")
    val counts: Int?,
    @SerializedName("Title")
    val title: String?
)
