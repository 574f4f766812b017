/*
 * Callback contract for a screen receiving lead data: totals, filter options, statuses, business
 * lines and manager lists, plus no-connection and error signals.
 */
package com.mivovo.leadscape.fragment

import com.mivovo.leadscape.pojo.gson.GetBDAndBusinessFilter.BusinessLineData
import com.mivovo.leadscape.pojo.gson.GetBDManagerListFilterList.ManagerData
import com.mivovo.leadscape.pojo.gson.GetDashboard.TotalLead
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.getMyLeadFilter.MyLeadData

interface ILeadsInfo
{
    fun onLeadsInfoReceived(info: TotalLead)
    fun onLeadFilterReceived(data: BusinessLineData, bdManagerId: Int, businessId: Int)
    fun onMyLeadFilterReceived(myLead: MyLeadData, businessId: Int)
    fun onLeadStatusReceived(leadStatus: List<LeadStatusData>)
    fun onLeadBusinessReceived(leadBusiness: List<LeadBusinessData>)
    fun onBDManagerListReceived(bdManagerList: List<ManagerData>)
    fun onNoInternetConnection()
    // Both parameters have defaults, so callers may pass nothing, only a throwable or only a
    // message.
    fun onError(throwable: Throwable? = null, message: String = "")
}
