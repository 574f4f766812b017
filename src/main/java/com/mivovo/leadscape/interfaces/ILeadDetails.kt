/*
 * Callbacks for lead-detail work: the BD manager list, deletion and assignment results, errors and
 * no connectivity.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GetBDManagerList.BDManagerData

interface ILeadDetails {

    fun onBDManagerReceived(bdManagerList: List<BDManagerData>)

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onNoInternetConnection()

    fun onLeadDeleted(message: String)

    fun onAssignLead(message: String)
}
