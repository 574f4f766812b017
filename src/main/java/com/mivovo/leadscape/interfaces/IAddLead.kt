/*
 * Callbacks through which adding a lead reports back: business, city, state and lead-status lists,
 * the new lead's outcome, errors and lost connectivity.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GetCity.CityData
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.GetState.StateData

interface IAddLead {

    fun onAllBusinessReceived(allBusiness: List<LeadBusinessData>)
    /**
     * Both arguments have defaults, so a caller may pass a throwable, a message, both or neither.
     */
    fun onError(throwable: Throwable? = null, message: String = "")
    fun onCityReceived(city: List<CityData>)
    fun onNoInternetConnection()
    /**
     * leadid is nullable, so success can arrive without an id.
     */
    fun onLeadAdded(message: String, leadid: String?)
    fun onStateReceived(state: List<StateData>)
    fun onLeadStatusReceived(leadStatus: List<LeadStatusData>)
    fun onLeadBusinessReceived(leadBusiness: List<LeadBusinessData>)

}
