/*
 * Holds lead counts per status, which Gson reads from JSON keys such as "Hot" and "Total".
 */
package com.mivovo.leadscape.pojo.gson.getMyLeadFilter

import com.google.gson.annotations.SerializedName

/**
 * Every count is nullable because a key missing from the JSON leaves its field null.
 */
data class MyLeadData(
    @SerializedName("Cold")
    val cold: Int?,
    @SerializedName("Converted")
    val converted: Int?,
    @SerializedName("Dropped")
    val dropped: Int?,
    @SerializedName("Hot")
    val hot: Int?,
    @SerializedName("Lead")
    val lead: Int?,
    @SerializedName("Total")
    val total: Int?,
    @SerializedName("Warm")
    val warm: Int?
)
