package com.mivovo.leadscape.pojo.gson.GetDomain

import com.google.gson.annotations.SerializedName

/**
 * Flat reply with no "Response" wrapper; Data is the list of domain names.
 */
data class DomainResponse(
    @SerializedName("Data")
    val `data`: List<String>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
