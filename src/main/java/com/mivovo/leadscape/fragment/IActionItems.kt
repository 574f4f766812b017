/*
 * Callback through which dashboard action items reach a screen that lists them.
 */
package com.mivovo.leadscape.fragment

import com.mivovo.leadscape.pojo.gson.GetDashboard.ActionItem

interface IActionItems {
    fun onActionItemsReceived(actionItems: List<ActionItem>?)
}
