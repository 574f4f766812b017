/*
 * Holds one module entry of the login reply, filled by Gson from capitalized JSON keys.
 */
package com.mivovo.leadscape.pojo.gson.LogIn

import com.google.gson.annotations.SerializedName

data class AccessData(
    @SerializedName("ModuleId")
    val moduleId: Int?,
    @SerializedName("ModuleName")
    val moduleName: String?,
    @SerializedName("MapExisis")
    val mapExists: String?
)
