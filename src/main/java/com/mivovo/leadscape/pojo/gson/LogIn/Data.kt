/*
 * Carries the login payload: the employee record and the list of module access entries.
 */
package com.mivovo.leadscape.pojo.gson.LogIn

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("EmployeeData")
    val employeeData: EmployeeData?,
    @SerializedName("AccessData")
    val accessData: List<AccessData>?
)
