/*
 * Callbacks for login: result with a details map, forgot-password response, domain list and
 * errors.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GsonResponse

interface ILogin {

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onLogin(message: String, details: HashMap<String, Any>)

    fun onForgotPassword(response: GsonResponse)

    fun gotDomains(domains:List<String>)

}
