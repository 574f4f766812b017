/*
 * Top-level bcr reply: a Boolean status and message wrapping a single BcrData record.
 */
package com.mivovo.leadscape.pojo.gson.bcr

import com.google.gson.annotations.SerializedName

data class BcrResponse(
    @SerializedName("Data")
    val data: BcrData?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Status")
    val status: Boolean?
)
