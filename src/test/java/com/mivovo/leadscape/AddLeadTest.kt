/*
 * Drives the add-lead form under Robolectric against the servers Host starts, from the dashboard
 * through submit and on to the meeting offer, reports and details. The three tests cover adding a
 * lead with offerings, adding one for an other business, and the order of the validation messages.
 * The private helpers find widgets by id, simulate taps and typing, and run the main looper so
 * that listeners, dialogs and server replies take effect before each assertion. The expected lists
 * and counts come from the data those servers return.
 */
package com.mivovo.leadscape

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.mivovo.leadscape.activity.AddLeadActivity
import com.mivovo.leadscape.activity.AddMeetingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/**
 * Each test runs on the JVM against Robolectric's simulated Android framework.
 */
@RunWith(RobolectricTestRunner::class)
class AddLeadTest {

    @Test
    fun addLeadWithOfferingsThenOfferAMeeting() {
        // Session.signIn gives the dashboard that the form is opened from.
        val main = Session.signIn()
        assertTrue(Host.idle { total(main) != null })
        // This is the baseline lead count: the later assertions expect both the dashboard total
        // and the new lead's id to be one higher, so 12 leads before means 13 after and a leadId
        // of 13.
        val before = total(main)!!
        val add = open(main)
        // Index 0 of each spinner is the placeholder entry, and names reduces each item's toString
        // to its name.
        assertEquals(listOf("Select Business", "Staffing", "IT Services"), names(add.findViewById(R.id.spBusiness)))
        assertEquals(listOf("Select Status", "Converted", "Hot", "Warm", "Cold", "Lead", "Dropped"), names(add.findViewById(R.id.spStatus)))
        assertEquals(listOf("Maharashtra", "Karnataka", "Delhi", "Tamil Nadu"), items(add.findViewById(R.id.actState)))
        // Staffing brings its label and its offerings.
        select(add, R.id.spBusiness, "Staffing")
        // The offerings spinner is the container's second child, after the label TextView.
        val offerings = offerings(add)
        assertEquals("Offerings", (add.findViewById<LinearLayout>(R.id.dynamicContainer).getChildAt(0) as TextView).text)
        // Index 0 is the "Please select" prompt; each name is cut out of the item's toString
        // between "offeringDesc=" and the next comma.
        assertEquals(listOf("Please select", "Permanent Hiring", "Contract Staffing", "Payroll Services"),
                (0 until offerings.adapter.count).map { (offerings.adapter.getItem(it) as Any).toString().substringAfter("offeringDesc=").substringBefore(",") })
        tick(offerings, "Permanent Hiring")
        tick(offerings, "Payroll Services")
        type(add, R.id.etClientName, "Wipro Ltd")
        pick(add, R.id.actState, "Karnataka")
        // open has asserted that the city field starts disabled, so this shows that picking a
        // state enables it.
        assertTrue(add.findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled)
        assertEquals(listOf("Bengaluru", "Mysuru"), items(add.findViewById(R.id.actCity)))
        pick(add, R.id.actCity, "Mysuru")
        // The returned text is checked again on the reports screen.
        val closure = closureDate(add)
        type(add, R.id.etSingleContact, "Ravi Kumar")
        type(add, R.id.etDesignation, "CTO")
        type(add, R.id.etEmail, "ravi.kumar@wipro.example")
        type(add, R.id.etContact, "9845012345")
        select(add, R.id.spStatus, "Warm")

        // The click runs the form's checks, and the confirm dialog opens only if all of them pass.
        add.findViewById<View>(R.id.btnAdd).performClick()
        confirm("Do you want to submit this lead?", DialogInterface.BUTTON_POSITIVE)
        assertTrue(Host.idle { toast() == "Lead added successfully" })
        // The meeting offer: Yes opens Add meeting for the new lead and closes the form.
        confirm("Do you want to add a meeting for this lead?", DialogInterface.BUTTON_POSITIVE)
        val meeting = shadowOf(add).nextStartedActivity
        assertEquals(AddMeetingActivity::class.java.name, meeting.component!!.className)
        // The meeting screen receives the new lead's id as its leadId extra.
        assertEquals(before + 1, meeting.getIntExtra("leadId", 0))
        assertTrue(add.isFinishing)

        // Back on the dashboard the new lead counts; Reports lists it, and its details hold the offerings.
        val again = Host.launch()
        assertTrue(Host.idle { total(again) == before + 1 })
        again.findViewById<View>(R.id.btnReports).performClick()
        val reports = Host.next(again)!!
        assertTrue(Host.idle { Host.screen(reports).contains("Wipro Ltd") })
        val screen = Host.screen(reports)
        assertTrue(screen, screen.contains("Ravi Kumar") && screen.contains(closure))
        // findViewById returns the first leadCard in the hierarchy, and clicking it opens that
        // lead's details.
        reports.findViewById<View>(R.id.leadCard).performClick()
        val details = Host.next(reports)!!
        // The details screen must show both ticked offerings as one string joined by a comma and a
        // space; the screen dump is the failure message.
        assertTrue(Host.screen(details), Host.idle { Host.screen(details).contains("Permanent Hiring, Payroll Services") })
    }

    @Test
    fun otherBusinessListsAllHidesClosureDateAndCloses() {
        val main = Session.signIn()
        assertTrue(Host.idle { total(main) != null })
        val before = total(main)!!
        val add = open(main)
        // Ticking the box reloads the business list, so the wait below is for five entries, the
        // placeholder and four businesses.
        add.findViewById<CheckBox>(R.id.cbOtherBusiness).performClick()
        assertTrue(Host.idle { names(add.findViewById(R.id.spBusiness)).size == 5 })
        assertEquals(listOf("Select Business", "Staffing", "IT Services", "Facility Management", "Training"), names(add.findViewById(R.id.spBusiness)))
        // With the closure date field hidden, the submit below goes through without a date.
        assertEquals(View.GONE, add.findViewById<View>(R.id.tvExpClosureDate).visibility)
        select(add, R.id.spBusiness, "Staffing")
        // Staffing adds two children to the container: the label and the offerings spinner.
        assertEquals(2, add.findViewById<LinearLayout>(R.id.dynamicContainer).childCount)
        // A business without offerings shows none, and asks for none.
        select(add, R.id.spBusiness, "Facility Management")
        // A business without offerings empties the container, so no offering has to be ticked
        // before the submit.
        assertEquals(0, add.findViewById<LinearLayout>(R.id.dynamicContainer).childCount)
        type(add, R.id.etClientName, "Godrej Properties")
        pick(add, R.id.actState, "Maharashtra")
        pick(add, R.id.actCity, "Pune")
        type(add, R.id.etSingleContact, "Meera Joshi")
        type(add, R.id.etDesignation, "Admin Head")
        type(add, R.id.etEmail, "meera@godrej.example")
        type(add, R.id.etContact, "9820098200")
        select(add, R.id.spStatus, "Lead")
        add.findViewById<View>(R.id.btnAdd).performClick()
        confirm("Do you want to submit this lead?", DialogInterface.BUTTON_POSITIVE)
        assertTrue(Host.idle { toast() == "Lead added successfully" })
        // An other-business add closes at once, offering no meeting.
        assertTrue(add.isFinishing)
        // Scans every dialog shown so far for the meeting prompt, which must never appear for an
        // other-business lead.
        assertFalse(ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(android.R.id.message)?.text == "Do you want to add a meeting for this lead?" })
        val again = Host.launch()
        assertTrue(Host.idle { total(again) == before + 1 })
    }

    @Test
    fun eachCheckStopsTheSubmitWithItsMessageInOrder() {
        val add = open(Session.signIn())
        val form = add.findViewById<View>(R.id.btnAdd)
        // Clicks submit, lets the looper run, and checks the expected message; the latest dialog
        // being anything other than an AlertDialog shows that the confirm dialog did not open.
        fun stops(message: String, shown: () -> CharSequence?) {
            form.performClick()
            Host.idle()
            assertEquals(message, shown()?.toString())
            assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
        }
        // Returns a lambda, so the field's error is read after the click, not when the lambda is
        // built.
        fun error(id: Int) = { add.findViewById<TextView>(id).error }

        // Business and status are reported by toast; every other check sets an error on its field.
        stops("Please select business") { toast() }
        select(add, R.id.spBusiness, "IT Services")
        stops("Please enter client name", error(R.id.etClientName))
        type(add, R.id.etClientName, "Zoho")
        stops("Please select state", error(R.id.actState))
        pick(add, R.id.actState, "Tamil Nadu")
        stops("Please select city", error(R.id.actCity))
        pick(add, R.id.actCity, "Chennai")
        stops("Please select expected closure date", error(R.id.tvExpClosureDate))
        closureDate(add)
        stops("Please enter SPOC name", error(R.id.etSingleContact))
        type(add, R.id.etSingleContact, "Anil Menon")
        stops("Please enter designation", error(R.id.etDesignation))
        type(add, R.id.etDesignation, "CIO")
        // A domain without a suffix after its last dot fails the email check.
        type(add, R.id.etEmail, "anil.menon@zoho")
        stops("Please enter a valid email id", error(R.id.etEmail))
        type(add, R.id.etEmail, "anil.menon@zoho.example")
        stops("Please enter contact number", error(R.id.etContact))
        // Five digits fail the length check on the first contact number.
        type(add, R.id.etContact, "98450")
        stops("Please enter valid contact number", error(R.id.etContact))
        type(add, R.id.etContact, "9845011111")
        // The second number may be left empty, but a short one fails; it is cleared again so the
        // checks move on.
        type(add, R.id.etContact2, "04422")
        stops("Please enter valid contact number", error(R.id.etContact2))
        type(add, R.id.etContact2, "")
        stops("Please select status") { toast() }
        select(add, R.id.spStatus, "Hot")
        // Offerings are checked last, after status, because IT Services brings an offerings
        // spinner.
        stops("Please select offerings") { toast() }
        tick(offerings(add), "Cloud Migration")
        form.performClick()
        confirm("Do you want to submit this lead?", DialogInterface.BUTTON_POSITIVE)
        // Later on the meeting offer just closes the form.
        confirm("Do you want to add a meeting for this lead?", DialogInterface.BUTTON_NEGATIVE)
        assertTrue(add.isFinishing)
        // Choosing No finishes the form without starting any activity.
        assertNull(shadowOf(add).nextStartedActivity)
    }

    /**
     * Waits until both spinners hold more than their placeholder and the state list has loaded.
     */
    private fun open(main: android.app.Activity): AddLeadActivity {
        main.findViewById<View>(R.id.btnAddLead).performClick()
        val add = Host.next(main) as AddLeadActivity
        assertTrue(Host.idle {
            add.findViewById<Spinner>(R.id.spBusiness).count > 1 && add.findViewById<Spinner>(R.id.spStatus).count > 1 &&
                    add.findViewById<AutoCompleteTextView>(R.id.actState).adapter != null
        })
        // The city field stays disabled until a state is picked.
        assertFalse(add.findViewById<AutoCompleteTextView>(R.id.actCity).isEnabled)
        return add
    }

    /**
     * Reads the dashboard's lead count from the screen dump; the result stays null until a match
     * shows, which the idle waits depend on.
     */
    private fun total(main: android.app.Activity) =
            Regex("(\\d+)\\nTotal").find(Host.screen(main))?.groupValues?.get(1)?.toInt()

    /**
     * Kotlin's substringAfter returns the whole string when the delimiter is missing, so
     * "LeadStatusData(description=Warm, id=3)" becomes "Warm" and an item without either key
     * passes through unchanged up to its first comma.
     */
    private fun names(spinner: Spinner) = (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() }
            .map { it.substringAfter("ame=").substringAfter("description=").substringBefore(",") }

    private fun select(add: AddLeadActivity, id: Int, name: String) {
        val spinner = add.findViewById<Spinner>(id)
        // An unknown name gives an index of -1.
        spinner.setSelection(names(spinner).indexOf(name))
        // Runs the looper so the spinner's selection listener fires.
        layout()
    }

    /**
     * Takes the text between "Name=" and ")" from each adapter item.
     */
    private fun items(field: AutoCompleteTextView) = (0 until field.adapter.count).map {
        field.adapter.getItem(it).toString().substringAfter("Name=").substringBefore(")")
    }

    /** Picks [name] from the field's drop-down list, as a tap on it does. */
    private fun pick(add: AddLeadActivity, id: Int, name: String) {
        val field = add.findViewById<AutoCompleteTextView>(id)
        // The field needs focus and an open drop-down for the popup's ListView to exist.
        field.requestFocus()
        field.showDropDown()
        layout()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val at = items(field).indexOf(name)
        // Clicks the row at the item's index, as a tap on it would; the row exists only because
        // layout() has run.
        list.performItemClick(list.getChildAt(at), at, 0)
        assertEquals(name, field.text.toString())
        // Picking a state loads that state's cities, so the helper waits for the city adapter
        // before returning.
        if (id == R.id.actState) assertTrue(Host.idle { add.findViewById<AutoCompleteTextView>(R.id.actCity).adapter != null })
    }

    private fun type(add: AddLeadActivity, id: Int, text: String) = add.findViewById<EditText>(id).setText(text)

    /**
     * Fails with a cast error when the container holds no offerings spinner.
     */
    private fun offerings(add: AddLeadActivity) = add.findViewById<LinearLayout>(R.id.dynamicContainer).getChildAt(1) as Spinner

    /** Ticks an offering's box in the list's row. */
    private fun tick(offerings: Spinner, name: String) {
        // Builds fresh row views from index 1, skipping the prompt, and clicks the matching
        // checkbox, so a tick counts only if the adapter records it from the row's own listener.
        val row = (1 until offerings.adapter.count).map { offerings.adapter.getView(it, null, offerings) }
                .first { it.findViewById<CheckBox>(R.id.checkBox).text == name }
        row.findViewById<CheckBox>(R.id.checkBox).performClick()
    }

    /** Picks the day ten days from now in the date picker; returns it as the form shows it. */
    private fun closureDate(add: AddLeadActivity): String {
        add.findViewById<View>(R.id.tvExpClosureDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.add carries over into the next month or year when ten days cross one.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 10) }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        layout()
        // The expected text uses the two-digit day-month-year pattern that the form is asserted to
        // show.
        val shown = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(day.time)
        assertEquals(shown, add.findViewById<TextView>(R.id.tvExpClosureDate).text.toString())
        return shown
    }

    private fun confirm(message: String, button: Int): AlertDialog {
        // Waits up to 30 s for a showing AlertDialog whose message text is exactly this one.
        assertTrue(Host.idle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true &&
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text == message })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(button).performClick()
        layout()
        return dialog
    }


    /**
     * Advances the main looper by 100 ms so posted and short-delayed tasks run.
     */
    private fun layout() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
