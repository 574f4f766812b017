/*
 * Callbacks reporting a meeting's deletion, an error, or no connectivity.
 */
package com.mivovo.leadscape.interfaces

interface IMeetingDetails {

    fun onMeetingDeleted(message: String)

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onNoInternetConnection()

}
