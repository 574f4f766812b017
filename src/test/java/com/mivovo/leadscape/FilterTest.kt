/*
 * Drives the three tabs of the Reports filter screen (Relevance, Freshness and Status) and checks
 * which clients Reports lists after each apply. openFilter taps the Reports filter icon, takes the
 * started FilterActivity, and waits for the Relevance tab's spinners and state list to load. tab
 * finds a tab's root view by fragment type. The helpers pick dates in a DatePickerDialog, items
 * from AutoCompleteTextView drop-downs and spinner positions. apply then requires the filter
 * screen to finish, and assertShows waits for and asserts the exact client list in order.
 */
package com.mivovo.leadscape

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import com.mivovo.leadscape.activity.FilterActivity
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.adapter.PaginationAdapter
import com.mivovo.leadscape.fragment.FreshnessFragment
import com.mivovo.leadscape.fragment.RelevanceFragment
import com.mivovo.leadscape.fragment.StatusFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class FilterTest {

    @Test
    fun eachFilterTabSendsItsFilterAndReportsReloads() {
        val reports = openReports()
        // With no filter, Reports lists 11 leads.
        assertEquals(11, leads(reports).size)

        // Relevance: a new From clears To; To can only be later than From; both reach the server.
        var filter = openFilter(reports)
        var tab = tab<RelevanceFragment>(filter)
        pickDate(tab, R.id.tvFrom, -30)
        pickDate(tab, R.id.tvTo, -25)
        // Picking From again after To was set clears To.
        pickDate(tab, R.id.tvFrom, -20)
        assertEquals("", tab.findViewById<TextView>(R.id.tvTo).text.toString())
        val to = pickDate(tab, R.id.tvTo, -3)
        // The To picker's minimum date is later than the start of the day 20 days back, so To
        // cannot come before the new From.
        assertTrue(to.datePicker.minDate > LocalDate.now().minusDays(20).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
        apply(filter, tab)
        assertShows(reports, "Mahindra Logistics", "Biocon", "Infosys", "Zoho Corp")

        // Freshness: nothing picked gives its toast; 7 days keeps the leads of the last week.
        filter = openFilter(reports)
        // Freshness is page 1 of the pager; the idle lets its fragment attach before the tab is
        // searched for.
        filter.findViewById<ViewPager>(R.id.pager).currentItem = 1
        Host.idle()
        tab = tab<FreshnessFragment>(filter)
        // Apply with no day range picked shows a toast.
        tab.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("Please select days", toast())
        find(tab, "7 Days").performClick()
        apply(filter, tab)
        assertShows(reports, "Bharti Airtel", "HDFC Bank", "Tata Motors Ltd", "Mahindra Logistics")

        // Status: nothing picked gives its toast; one status keeps its leads.
        filter = openFilter(reports)
        // Status is page 2 of the pager.
        filter.findViewById<ViewPager>(R.id.pager).currentItem = 2
        Host.idle()
        tab = tab<StatusFragment>(filter)
        tab.findViewById<View>(R.id.btnApply).performClick()
        assertEquals("Please select status", toast())
        find(tab, "Cold").performClick()
        apply(filter, tab)
        assertShows(reports, "Wipro", "Godrej Properties")
    }

    @Test
    fun eachRelevanceFieldReachesTheServer() {
        val reports = openReports()
        // Business and status: each alone would keep more leads.
        var filter = openFilter(reports)
        var tab = tab<RelevanceFragment>(filter)
        // The positions index the spinners' adapters as loaded. Together the two choices leave one
        // client.
        select(tab, R.id.spBusiness, 1)
        select(tab, R.id.spStatus, 4)
        apply(filter, tab)
        assertShows(reports, "Godrej Properties")

        // State and my leads.
        filter = openFilter(reports)
        tab = tab<RelevanceFragment>(filter)
        pick(tab, R.id.actState, "Karnataka")
        tab.findViewById<View>(R.id.cbMyLeads).performClick()
        apply(filter, tab)
        assertShows(reports, "Infosys", "Wipro")

        // A state cleared by going back to its field is no longer sent.
        filter = openFilter(reports)
        tab = tab<RelevanceFragment>(filter)
        pick(tab, R.id.actState, "Karnataka")
        // Focusing the state field again clears its text, so apply sends no state and all 11 leads
        // come back.
        tab.findViewById<View>(R.id.actState).requestFocus()
        assertEquals("", tab.findViewById<TextView>(R.id.actState).text.toString())
        apply(filter, tab)
        assertTrue(Host.idle { leads(reports).size == 11 })

        // City and expected closure date.
        filter = openFilter(reports)
        tab = tab<RelevanceFragment>(filter)
        // The city is picked after its state, and pick waits until the city field is enabled and
        // has items.
        pick(tab, R.id.actState, "Maharashtra")
        pick(tab, R.id.actCity, "Pune")
        pickDate(tab, R.id.tvExpClosureDate, 40)
        apply(filter, tab)
        assertShows(reports, "HDFC Bank")

        // Nothing matches: the no-data view.
        filter = openFilter(reports)
        tab = tab<RelevanceFragment>(filter)
        select(tab, R.id.spBusiness, 1)
        pick(tab, R.id.actState, "Delhi")
        apply(filter, tab)
        val noData = reports.findViewById<View>(R.id.tvNoData)
        // When nothing matches, the no-data view is shown and the list is gone.
        assertTrue(Host.idle { noData.visibility == View.VISIBLE })
        assertEquals(View.GONE, reports.findViewById<View>(R.id.rvReport).visibility)
    }


    private fun openFilter(reports: ReportsActivity): FilterActivity {
        reports.findViewById<View>(R.id.filter).performClick()
        val filter = Host.next(reports) as FilterActivity
        val relevance = tab<RelevanceFragment>(filter)
        // The result of this wait is not asserted, so a slow load shows up only at a later step.
        Host.idle {
            relevance.findViewById<Spinner>(R.id.spBusiness).count > 1 && relevance.findViewById<Spinner>(R.id.spStatus).count > 1 &&
                relevance.findViewById<AutoCompleteTextView>(R.id.actState).adapter != null
        }
        return filter
    }

    /**
     * The type parameter is reified so the fragments can be tested with is T. first throws if no
     * such fragment exists, and view!! needs its view to be created.
     */
    private inline fun <reified T> tab(filter: FilterActivity): View =
        filter.supportFragmentManager.fragments.first { it is T }.view!!

    /**
     * map keeps null clients, so a lead without a client appears as null in the list.
     */
    private fun leads(reports: ReportsActivity) =
        (reports.findViewById<RecyclerView>(R.id.rvReport).adapter as PaginationAdapter).getLeadDetails()!!.map { it.client }

    private fun apply(filter: FilterActivity, tab: View) {
        tab.findViewById<View>(R.id.btnApply).performClick()
        // Apply must finish the filter screen at once. The toast cases tap btnApply directly
        // instead.
        assertTrue(filter.isFinishing)
    }

    private fun assertShows(reports: ReportsActivity, vararg clients: String) {
        // Waits first and then asserts, so a failure reports the list actually shown.
        Host.idle { leads(reports) == clients.toList() }
        assertEquals(clients.toList(), leads(reports))
    }

    private fun select(tab: View, id: Int, position: Int) {
        tab.findViewById<Spinner>(id).setSelection(position)
        Host.idle()
    }

    /** Taps the field and picks [name] from its drop-down list. */
    private fun pick(tab: View, id: Int, name: String) {
        val field = tab.findViewById<AutoCompleteTextView>(id)
        // Waits until the field is enabled and its adapter has items.
        Host.idle { field.isEnabled && field.adapter != null && field.adapter.count > 0 }
        field.requestFocus()
        field.showDropDown()
        // Matches the item whose toString ends with "Name=<name>)", for example "Name=Pune)".
        // first throws if no item matches.
        val position = (0 until field.adapter.count).first { field.adapter.getItem(it).toString().endsWith("Name=$name)") }
        // The popup showDropDown opened is read back as the latest ListPopupWindow.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow
        // Waits until the list has laid out a row at that position before clicking it.
        Host.idle { list.listView!!.childCount > position }
        list.performItemClick(position)
        Host.idle()
        assertEquals(name, field.text.toString())
    }

    /**
     * fromToday is a day offset from today; negative values pick past dates.
     */
    private fun pickDate(tab: View, id: Int, fromToday: Long): DatePickerDialog {
        tab.findViewById<View>(id).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = LocalDate.now().plusDays(fromToday)
        // DatePicker months start at 0, so monthValue - 1 is passed; March becomes 2.
        dialog.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        // The field shows two-digit day and month and a four-digit year, separated by dashes.
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), tab.findViewById<TextView>(id).text.toString())
        return dialog
    }

    /**
     * Searches depth-first for a TextView with exactly this text. runCatching turns a branch
     * without a match into null, and first throws NoSuchElementException when no child holds one.
     */
    private fun find(view: View, text: String): View = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { find(view.getChildAt(it), text) }.getOrNull() }.first()
        else -> throw NoSuchElementException(text)
    }

}
