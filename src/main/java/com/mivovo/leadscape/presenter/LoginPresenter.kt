/*
 * Drives the login screen's two network requests, signing a user in and fetching the domain list,
 * and reports each outcome through the optional ILogin listener. Each method checks the caller's
 * connectivity flag first and, when offline, reports Constants.OFFLINE without making a request.
 * Requests are enqueued asynchronously on the shared RetrofitClient instances, and each result
 * arrives later in onResponse or onFailure, where the body's type field decides between the
 * success callback and onError. When the presenter is built without an ILogin, the requests still
 * run but their results reach no one.
 */
package com.mivovo.leadscape.presenter

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.ILogin
import com.mivovo.leadscape.pojo.gson.GetDomain.DomainResponse
import com.mivovo.leadscape.pojo.gson.LogIn.LoginResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPresenter(private val iLogin: ILogin? = null) {

    /**
     * Sends the credentials plus the fixed device type. After a successful reply it accepts the
     * user only through an access entry with moduleId 2, module name LeadScape and mapExists "Y".
     * Example: if the only matching entry has mapExists "N", one onError "Not an authorized user!"
     * is sent, and because isModuleFound is already true, the check after the loop adds no second
     * one.
     */
    fun login(username: String, password: String, domain: String, isConnected : Boolean) {
        if (isConnected) {
            // The map keys are passed as given to RetrofitClient.instancePost.login, so their
            // spelling is part of the request.
            val params = java.util.HashMap<String, Any>()
            params.put("domain", domain)
            params.put("domainUserId", username)
            params.put("password", password)
            params.put("DeviceType", Constants.DEVICE_TYPE)
            val call = RetrofitClient.instancePost.login(params)
            call.enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    val loginResponse = response.body()
                    if (loginResponse?.type == Constants.SUCCESS_TYPE) {
                        // If no access entry matches, or the list is missing, the user is not
                        // authorized. Each matching entry gives its own callback.
                        var isModuleFound = false
                        for (accessData in loginResponse.data?.accessData ?: listOf()) {
                            if (accessData.moduleId != null && (accessData.moduleId == 2 && accessData.moduleName == "LeadScape")) {
                                isModuleFound = true
                                if (accessData.mapExists == "Y") {
                                    val dataHashMap = HashMap<String, Any>()
                                    try {
                                        // A missing employee field, or missing employee data, is
                                        // reported as an error, so the map never holds a null value.
                                        dataHashMap[Constants.SP_CITY_ID] = loginResponse.data!!.employeeData!!.branchCityID ?: throw NullPointerException()
                                        dataHashMap[Constants.SP_BRANCH_ID] = loginResponse.data!!.employeeData!!.branchId ?: throw NullPointerException()
                                        dataHashMap[Constants.SP_USER_ID] = loginResponse.data!!.employeeData!!.userId ?: throw NullPointerException()
                                        dataHashMap[Constants.SP_EMPLOYEE_CODE] = loginResponse.data!!.employeeData!!.employeeCode ?: throw NullPointerException()
                                        dataHashMap[Constants.SP_AUTH_TOKEN] = loginResponse.data!!.employeeData!!.authToken ?: throw NullPointerException()
                                        dataHashMap[Constants.SP_CITY_NAME] = loginResponse.data!!.employeeData!!.branchCity ?: throw NullPointerException()
                                        dataHashMap[Constants.SP_BRANCH_NAME] = loginResponse.data!!.employeeData!!.branchName ?: throw NullPointerException()
                                        dataHashMap[Constants.SP_USERNAME] = loginResponse.data!!.employeeData!!.employeeName ?: throw NullPointerException()
                                    } catch (e: NullPointerException) {
                                        iLogin?.onError(null, "Incomplete employee data!")
                                        // This return leaves onResponse entirely, so later access
                                        // entries are skipped and the unauthorized check after the
                                        // loop does not run.
                                        return
                                    }
                                    // On success the listener gets the server message, or an empty
                                    // string when there is none, with eight entries keyed by the
                                    // Constants SP names.
                                    iLogin?.onLogin(loginResponse.message ?: "", dataHashMap)
                                } else {
                                    iLogin?.onError(null, "Not an authorized user!")
                                }
                            }
                        }
                        if (!isModuleFound) iLogin?.onError(null, "Not an authorized user!")
                    } else {
                        // Retrofit gives a null body for an HTTP error status, so this branch
                        // covers both a non-success type and a missing body; a missing body
                        // reports an empty message.
                        iLogin?.onError(null, loginResponse?.message ?: "")
                    }
                }
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    // Transport failures pass on the Throwable alone, without a message.
                    iLogin?.onError(t)
                }

            })
        } else {
            this.iLogin?.onError(null, Constants.OFFLINE)
        }
    }

    /**
     * A success with a list hands it to gotDomains. A null body or a non-success type ends in
     * onError with the server message, or an empty string when there is none.
     */
    fun getAllDomains(isConnected: Boolean)
    {
        if (isConnected) {
            val call = RetrofitClient.instanceGet.getDomains()
            call.enqueue(object : Callback<DomainResponse> {
                override fun onFailure(call: Call<DomainResponse>, t: Throwable) {
                    iLogin?.onError(t)
                }

                override fun onResponse(call: Call<DomainResponse>, response: Response<DomainResponse>) {
                    val domainResponse = response.body()
                    if (domainResponse?.type == Constants.SUCCESS_TYPE) {
                        val domains=domainResponse.data
                        // A success with null data is reported as an error.
                        if (domains!=null){
                            iLogin?.gotDomains(domains)
                        } else iLogin?.onError(null, domainResponse.message ?: "")

                    } else {
                        iLogin?.onError(null, domainResponse?.message ?: "")
                    }
                }

            })

        } else {
            iLogin?.onError(null, Constants.OFFLINE)
        }
    }
}
