/*
 * Callbacks for reports: a page of lead details, errors and no connectivity.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData

interface IReports {

    fun onError(throwable: Throwable? = null, message: String = "")

    /**
     * page comes with the list so the receiver knows which page arrived.
     */
    fun onLeadDetailsReceived(leadDetails: List<LeadDetailsData>, page: Int)

    fun onNoInternetConnection()

}
