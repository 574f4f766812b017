/*
 * Gson model whose one nullable field takes the top-level "Response" JSON object.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadBusiness

import com.google.gson.annotations.SerializedName

data class LeadBusinessResponse(
    @SerializedName("Response")
    val response: Response?
)
