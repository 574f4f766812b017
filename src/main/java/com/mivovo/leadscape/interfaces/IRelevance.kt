/*
 * Callbacks delivering city, state, lead-status and lead-business lists, plus errors and no
 * connectivity. These carry the same signatures as the matching callbacks in IAddLead.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GetCity.CityData
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.GetState.StateData

interface IRelevance {

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onCityReceived(city: List<CityData>)

    fun onStateReceived(state: List<StateData>)

    fun onLeadStatusReceived(leadStatus: List<LeadStatusData>)

    fun onLeadBusinessReceived(leadBusiness: List<LeadBusinessData>)

    fun onNoInternetConnection()

}
