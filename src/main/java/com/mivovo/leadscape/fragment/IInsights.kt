/*
 * Callback that delivers the new-leads summary and the insight list together; either may be null.
 */
package com.mivovo.leadscape.fragment

import com.mivovo.leadscape.pojo.gson.GetDashboard.Insight
import com.mivovo.leadscape.pojo.gson.GetDashboard.NewLeadInsight

interface IInsights
{
    fun onInsightsReceived(newLeads: NewLeadInsight?, insights: List<Insight>?)
}
