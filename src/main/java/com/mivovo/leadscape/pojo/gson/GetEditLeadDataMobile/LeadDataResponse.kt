/*
 * Gson model whose one nullable field takes the top-level "Response" JSON object.
 */
package com.mivovo.leadscape.pojo.gson.GetEditLeadDataMobile

import com.google.gson.annotations.SerializedName

data class LeadDataResponse(
    @SerializedName("Response")
    val response: Response?
)
