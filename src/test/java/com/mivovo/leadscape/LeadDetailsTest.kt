/*
 * Robolectric tests of the lead details screen, reached by tapping a client's row on the reports
 * list. They check its fields, its dial, mail, schedule and meeting actions, and assigning,
 * editing and deleting a lead. They also check that the edit bar is hidden where the lead may not
 * be edited. Each test opens reports and goes through openLead, then checks both the details
 * screen and the reports list's PaginationAdapter, because assign, edit and delete are expected to
 * change that list. Dialogs are read through ShadowDialog's latest dialog, so each one is read
 * straight after the click that shows it.
 */
package com.mivovo.leadscape

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.mivovo.leadscape.activity.AddLeadActivity
import com.mivovo.leadscape.activity.AddMeetingActivity
import com.mivovo.leadscape.activity.LeadDetailsActivity
import com.mivovo.leadscape.activity.MeetingReportActivity
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.adapter.PaginationAdapter
import com.mivovo.leadscape.pojo.gson.GetBDManagerList.BDManagerData
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class LeadDetailsTest {

    @Test
    fun leadDetailsShowsTheLeadItsActionsAndAssignsIt() {
        val reports = openReports()
        val details = openLead(reports, "Tata Motors Ltd")
        // The fourteen expected strings pair one to one, in order, with the view ids mapped below.
        // The empty string is the second contact number, and day(-2) is the entry date, two days
        // before today, formatted as dd-MM-yyyy.
        assertEquals(listOf("Staffing", "Hot", "Tata Motors Ltd", "Priya Nair", "HR Head", "priya.nair@tatamotors.example", "9820100001", "",
            "Maharashtra", "Mumbai", "Asha Rao", day(-2), "Offerings", "Permanent Hiring, Contract Staffing"),
            listOf(R.id.txtBusinessName, R.id.status, R.id.txtClient, R.id.txtSpoc, R.id.txtDesignation, R.id.txtEmail, R.id.txtContact,
                R.id.txtContact2, R.id.txtState, R.id.txtCity, R.id.txtEnteredBy, R.id.txtEnteredOn, R.id.childLabel, R.id.txtChildData)
                .map { details.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.topBar).visibility)

        // Tapping the contact number must start an activity whose data is "tel:" followed by that
        // number.
        details.findViewById<View>(R.id.txtContact).performClick()
        assertEquals("tel:9820100001", shadowOf(details).nextStartedActivity.dataString)
        details.findViewById<View>(R.id.txtEmail).performClick()
        // The mail tap starts a chooser, so the mail Intent is the one wrapped in EXTRA_INTENT,
        // and the address is the scheme-specific part of its mailto-style data.
        val mail = shadowOf(details).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("priya.nair@tatamotors.example", mail.data!!.schemeSpecificPart)
        // Schedule must open AddMeetingActivity with the lead's id, 1, under "leadId". The default
        // of 0 passed to getIntExtra would show that the extra is missing.
        details.findViewById<View>(R.id.btnSchedule).performClick()
        shadowOf(details).nextStartedActivity.let {
            assertEquals(AddMeetingActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("leadId", 0))
        }
        // The meeting button must pass the same "leadId" extra, this time to
        // MeetingReportActivity.
        details.findViewById<View>(R.id.fabMeeting).performClick()
        shadowOf(details).nextStartedActivity.let {
            assertEquals(MeetingReportActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("leadId", 0))
        }

        // Assign offers the BD managers of the lead's business and refuses the empty choice.
        val before = (reports.findViewById<RecyclerView>(R.id.rvReport).adapter as PaginationAdapter).getItem(0)
        // Assign shows its dialog only after the manager list has been fetched, so the check waits
        // for the latest dialog to be a support AlertDialog.
        details.findViewById<View>(R.id.btnAssignLead).performClick()
        assertTrue(Host.idle { ShadowDialog.getLatestDialog() is AlertDialog })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val spinner = dialog.findViewById<Spinner>(R.id.assignSpinner)!!
        // Position 0 of the spinner is a placeholder entry and positions 1 and 2 are managers, so
        // setSelection(2) further down picks the second manager.
        assertEquals(listOf("Select BD Manager", "Vikram Mehta", "Rahul Das"),
            (0 until spinner.count).map { (spinner.getItemAtPosition(it) as BDManagerData).userName })
        // Confirming while the placeholder is selected must only toast. The dialog must stay
        // showing so the user can still choose.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals("Please select BD Member", toast())
        assertTrue(dialog.isShowing)
        spinner.setSelection(2)
        Host.idle()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After a valid choice, the details screen finishes and the toast names the chosen
        // manager.
        assertTrue(Host.idle { details.isFinishing })
        assertEquals("Lead assigned to Rahul Das", toast())
        // The first row must be a different object from the one captured before assigning. That
        // identity check shows the reports list was loaded anew rather than kept.
        assertTrue(Host.idle { (reports.findViewById<RecyclerView>(R.id.rvReport).adapter as PaginationAdapter).getItem(0) !== before })
    }

    @Test
    fun editingALeadSavesItAndReloadsReports() {
        val reports = openReports()
        val details = openLead(reports, "Tata Motors Ltd")
        details.findViewById<View>(R.id.btnEditLead).performClick()
        // Edit opens AddLeadActivity prefilled from the lead. The city text and both spinner
        // selections are filled only after their lists load, so the wait covers all three.
        val edit = Host.next(details) as AddLeadActivity
        val business = edit.findViewById<Spinner>(R.id.spBusiness)
        val status = edit.findViewById<Spinner>(R.id.spStatus)
        Host.idle { edit.findViewById<AutoCompleteTextView>(R.id.actCity).text.isNotEmpty() && business.selectedItemPosition > 0 && status.selectedItemPosition > 0 }
        assertEquals(listOf("Staffing", "Hot", "Maharashtra", "Mumbai", "Tata Motors Ltd", "Priya Nair", "HR Head", "priya.nair@tatamotors.example",
            "9820100001", day(5)),
            listOf((business.selectedItem as LeadBusinessData).businessName, (status.selectedItem as LeadStatusData).description) +
                listOf(R.id.actState, R.id.actCity, R.id.etClientName, R.id.etSingleContact, R.id.etDesignation, R.id.etEmail, R.id.etContact,
                    R.id.tvExpClosureDate).map { edit.findViewById<TextView>(it).text.toString() })
        // The offerings multi-select gives its ids as one comma-joined string. It is compared as a
        // set, so the order of the ids does not matter.
        assertEquals(setOf("1", "2"), edit.multiSelectAdapter!!.getChildData().split(",").toSet())

        edit.findViewById<EditText>(R.id.etClientName).setText("Tata Motors India")
        // Status position 3 is the value that the reloaded row is later expected to show as its
        // new status.
        status.setSelection(3)
        Host.idle()
        edit.findViewById<View>(R.id.btnAdd).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Save asks for confirmation first. Only the dialog's positive button submits the lead,
        // after which the edit screen finishes.
        assertTrue(Host.idle { edit.isFinishing })
        // The edit screen's result is handed back to the details screen by hand. The details
        // screen must react by finishing itself.
        shadowOf(details).receiveResult(edit.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertTrue(details.isFinishing)
        // The reloaded rows must carry the new client name and status, keep the unchanged
        // offerings text, and no longer hold the old client name.
        val rows = (reports.findViewById<RecyclerView>(R.id.rvReport).adapter as PaginationAdapter).getLeadDetails()!!
        assertTrue(Host.idle { rows.any { it.client == "Tata Motors India" && it.leadStatus == "Warm" && it.childData == "Permanent Hiring, Contract Staffing" } })
        assertTrue(rows.none { it.client == "Tata Motors Ltd" })
    }

    @Test
    fun deletingALeadAsksThenRemovesItFromReports() {
        val reports = openReports()
        val details = openLead(reports, "Tata Motors Ltd")
        // Delete is visible for this lead. Tapping it must first show a confirmation dialog with
        // the app's confirm-delete string as its message.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.deleteLead).visibility)
        details.findViewById<View>(R.id.deleteLead).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(details.getString(R.string.msg_confirm_delete), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming closes the details screen. The reports list must then be non-empty yet lack
        // the deleted client, which rules out an empty list passing the check.
        assertTrue(Host.idle { details.isFinishing })
        assertEquals("Lead deleted successfully", toast())
        val rows = (reports.findViewById<RecyclerView>(R.id.rvReport).adapter as PaginationAdapter).getLeadDetails()!!
        assertTrue(Host.idle { rows.isNotEmpty() && rows.none { it.client == "Tata Motors Ltd" } })
    }

    @Test
    fun aLeadThatMayNotBeEditedShowsNoEditBar() {
        val details = openLead(openReports(), "Reliance Retail")
        // For a lead the user may not edit, the whole topBar holding edit, assign and delete is
        // GONE rather than merely disabled.
        assertEquals(View.GONE, details.findViewById<View>(R.id.topBar).visibility)
    }


    /**
     * Taps the reports row showing client and returns the activity that the tap started. The cast
     * fails the test if that activity is not the lead details screen.
     */
    private fun openLead(reports: ReportsActivity, client: String): LeadDetailsActivity {
        row(reports, client).performClick()
        return Host.next(reports) as LeadDetailsActivity
    }


    /**
     * Today shifted by fromToday days, in the dd-MM-yyyy form the screens display; for example,
     * day(5) is five days after today.
     */
    private fun day(fromToday: Long) = LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
}
