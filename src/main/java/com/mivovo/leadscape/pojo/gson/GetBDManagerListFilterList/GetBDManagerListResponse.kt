/*
 * Top-level wrapper whose Response key carries this package's manager filter payload.
 */
package com.mivovo.leadscape.pojo.gson.GetBDManagerListFilterList

import com.google.gson.annotations.SerializedName

data class GetBDManagerListResponse(
    @SerializedName("Response")
    val response: Response?
)
