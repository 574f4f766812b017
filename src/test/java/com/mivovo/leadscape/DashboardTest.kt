/*
 * Checks the Main dashboard against what the test server returns: pie slices and total,
 * action-item and insight rows, the new-leads count, the notification badge, the push token, the
 * update dialog, filters, and taps that open Reports. pie reads the PieChart's data by reflection
 * and renders it together with the centre text as one string such as all. labels, rows and text
 * flatten the visible filter labels and list rows into strings that can be compared. filter drives
 * the filter icon's popup menu and, when names are given, the spinners of its dialog. tapSlice
 * computes a touch point on one slice from the chart's angles, and report takes the started
 * Reports screen and returns its filter extra with the listed clients.
 */
package com.mivovo.leadscape

import android.app.Activity
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.mivovo.leadscape.activity.MainActivity
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.adapter.PaginationAdapter
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * The full dashboard as pie renders it: six slices in chart order, then the centre total. The
     * slice values 2+3+2+2+2+1 add up to the 12 in the total.
     */
    private val all = "Converted=2 Hot=3 Warm=2 Cold=2 Lead=2 Dropped=1 | 12 Total"

    /**
     * The cast to T is unchecked, so a wrong type only shows up where the caller uses the value.
     */
    private fun <T> field(pie: PieChart, name: String): T =
        PieChart::class.java.getDeclaredField(name).apply { isAccessible = true }.get(pie) as T

    /** The slices the pie was handed, and the total in its middle. */
    private fun pie(a: Activity): String {
        val pie = a.findViewById<PieChart>(R.id.pieChart)
        // A hidden chart gives "", so a wait for equality with a slice string keeps going until
        // the chart is shown.
        if (pie.visibility != View.VISIBLE) return ""
        // Each entry is written as label=integer value; for example, Hot with y 3.0 becomes
        // "Hot=3".
        val slices = field<PieData>(pie, "data").dataSet.entries.joinToString(" ") { "${it.label}=${it.y.toInt()}" }
        // The centre text's line break becomes a space, so "12\nTotal" reads "12 Total".
        return slices + " | " + a.findViewById<TextView>(R.id.pieValue).text.toString().replace("\n", " ")
    }

    /**
     * Only visible labels count, so with no filter the list is empty.
     */
    private fun labels(a: Activity) = listOf(R.id.tvFilterBusiness, R.id.tvFilterBDManager)
        .map { a.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /** Lays a list out as a frame would, and returns its row views. */
    private fun rows(a: Activity, list: Int): List<View> {
        // A hundred milliseconds of looper time lets the RecyclerView lay out its children before
        // they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rv = a.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** A row's shown texts; an arrow is "up" or "down" when its icon and the status colour agree. */
    private fun text(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> v.text.toString()
        v is ImageView -> {
            // An arrow's meaning is checked against the text colour of the status TextView in the
            // same parent.
            val status = (v.parent as ViewGroup).findViewById<TextView>(R.id.status).currentTextColor
            // createdFromResId tells which drawable resource the icon was loaded from.
            val icon = shadowOf(v.drawable).createdFromResId
            when {
                // ic_up with colorConverted gives "up" and ic_down with colorDropped gives "down".
                // Any other pairing gives "?", which makes the expected strings fail.
                icon == R.drawable.ic_up && status == ContextCompat.getColor(v.context, R.color.colorConverted) -> "up"
                icon == R.drawable.ic_down && status == ContextCompat.getColor(v.context, R.color.colorDropped) -> "down"
                else -> "?"
            }
        }
        // A nested list's items are joined with " / ". For example, an insight row reads "Vikram
        // Mehta Staffing 2 up Converted / ...".
        v is RecyclerView -> (0 until v.childCount).joinToString(" / ") { text(v.getChildAt(it)) }
        // Empty texts from hidden children are dropped so they add no extra spaces.
        v is ViewGroup -> (0 until v.childCount).map { text(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" ")
        else -> ""
    }

    /** Opens the filter icon's menu and picks [item]; for a filter, picks the shown names in its dialog and applies. */
    private fun filter(main: Activity, item: Int, business: String? = null, manager: String? = null) {
        main.findViewById<View>(R.id.ivFilter).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        // Menu items given no business name, such as reset, stop after the menu action.
        if (business == null) return
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        pick(dialog.findViewById(R.id.spBusinessLine)!!, business)
        // The manager is optional; the My lead filter in these tests picks only a business line.
        if (manager != null) pick(dialog.findViewById(R.id.spBDManager)!!, manager)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun pick(spinner: Spinner, name: String) {
        // Waits until the spinner holds more than one item before searching it.
        assertTrue(Host.idle { spinner.count > 1 })
        // Matches each position by the text the adapter renders into tvQuery. first throws
        // NoSuchElementException if no position shows the name.
        spinner.setSelection((0 until spinner.count).first {
            spinner.adapter.getView(it, null, spinner).findViewById<TextView>(R.id.tvQuery).text == name
        })
    }

    /** Taps the middle of [label]'s slice, where the stand-in chart draws it. */
    private fun tapSlice(main: Activity, label: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val pie = main.findViewById<PieChart>(R.id.pieChart)
        val entries = field<PieData>(pie, "data").dataSet.entries
        val total = entries.sumOf { it.y.toDouble() }
        // Walks the slices from the chart's rotation angle. Each earlier slice adds its full
        // sweep, and the target slice adds half of its own. With all and a rotation of 270,
        // Converted adds 360*2/12 = 60 to reach 330, then Hot adds 180*3/12 = 45 to reach 375.
        var angle = field<Float>(pie, "rotationAngle").toDouble()
        for (e in entries) {
            if (e.label == label) { angle += 180 * e.y / total; break }
            angle += 360 * e.y / total
        }
        // Aims halfway between the hole's edge and the outer edge: R*(1+hole/100)/2 with R = half
        // the smaller side. For a 400×400 chart with a 50 hole, R is 200 and r is 150.
        val r = minOf(pie.width, pie.height) / 2 * (1 + pie.holeRadius / 100) / 2
        // Sine and cosine are taken from the centre; screen y grows downward, so angles turn
        // clockwise.
        val x = (pie.width / 2 + r * Math.cos(Math.toRadians(angle))).toFloat()
        val y = (pie.height / 2 + r * Math.sin(Math.toRadians(angle))).toFloat()
        // A down and an up at the same point make one tap on the slice under it.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Opens the Reports screen the dashboard started; returns its filter and the clients it lists. */
    private fun report(main: Activity): Pair<Map<*, *>, List<String?>> {
        val reports = Host.next(main) as ReportsActivity
        val adapter = reports.findViewById<RecyclerView>(R.id.rvReport).adapter as PaginationAdapter
        // Waits until the Reports list holds leads before reading it.
        assertTrue(Host.idle { adapter.getLeadDetails().orEmpty().isNotEmpty() })
        // Pairs the serialized filter map with the client names, dropping leads that have no
        // client.
        return reports.intent.getSerializableExtra(Constants.intentWithFilterData) as Map<*, *> to
            adapter.getLeadDetails()!!.mapNotNull { it.client }
    }

    @Test
    fun dashboardShowsWhatTheServerHolds() {
        val main = Session.signIn()
        assertTrue(Host.idle { pie(main) == all })
        assertEquals(
            listOf("2 Meetings Today", "2 Open Action Items", "1 Overdue Action Items", "2 Closures Due This Week"),
            rows(main, R.id.rvActionItems).map { text(it) })
        assertEquals("New Leads In Last 7 Days 3", text(main.findViewById(R.id.newLeads)))
        assertEquals(
            listOf("Conversions by BD Manager Vikram Mehta Staffing 2 up Converted / Neha Kapoor IT Services 0 down Converted / " +
                    "Rahul Das Staffing 0 down Converted",
                "Hot Leads by Business Line Staffing 2 up Hot / IT Services 0 down Hot / Facility Management 0 down Hot / Training 1 up Hot"),
            rows(main, R.id.rvInsights).map { text(it) })
        assertEquals("1", text(main.findViewById(R.id.notificationCount)))
        // The token the server holds for 101 must equal the Firebase instance token.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result!!.token, Host.api.pushToken(101))
        // Before the server's version changes, no alert dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // A server that announces another version gets the update dialog at the next start; OK opens the store.
        Host.api.setAppVersion("1.2")
        val again = Host.launch()
        assertTrue(Host.idle { ShadowAlertDialog.getLatestAlertDialog() != null })
        val update = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(again.getString(R.string.title_update), shadowOf(update).title)
        // The update dialog is a framework AlertDialog, unlike the support AlertDialog used by the
        // filter dialog.
        update.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals("market://details?id=com.mivovo.leadscape", shadowOf(again).nextStartedActivity.dataString)
    }

    @Test
    fun filtersRedrawThePieAndSurviveAReturnToTheDashboard() {
        val main = Session.signIn()
        assertTrue(Host.idle { pie(main) == all })
        filter(main, R.id.menu_mylead, "Staffing")
        // My lead for Staffing narrows the pie to 3 leads.
        assertTrue(Host.idle { pie(main) == "Converted=1 Hot=1 Warm=0 Cold=0 Lead=1 Dropped=0 | 3 Total" })
        assertEquals(listOf("Staffing"), labels(main))
        filter(main, R.id.menu_businessLine, "Staffing", "Vikram Mehta")
        val byManager = "Converted=1 Hot=2 Warm=0 Cold=0 Lead=0 Dropped=0 | 3 Total"
        assertTrue(Host.idle { pie(main) == byManager })
        assertEquals(listOf("Staffing", "Vikram Mehta"), labels(main))

        val again = Host.launch() as MainActivity
        // The manager filter is still in effect after a new launch.
        assertTrue(Host.idle { pie(again) == byManager })
        // Back from Reports, the dashboard is asked for again and the filter is drawn anew, with its names.
        val chart = again.findViewById<PieChart>(R.id.pieChart)
        // The PieData drawn before keeps its identity, so the !== below shows that new data was
        // set.
        val drawn = field<PieData>(chart, "data")
        again.findViewById<View>(R.id.btnReports).performClick()
        // Pausing and resuming after the Reports tap stands for a return from Reports.
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(again); callActivityOnResume(again) }
        assertTrue(Host.idle { field<PieData>(chart, "data") !== drawn && pie(again) == byManager && labels(again).size == 2 })
        assertEquals(listOf("Staffing", "Vikram Mehta"), labels(again))
        filter(again, R.id.reset)
        assertTrue(Host.idle { pie(again) == all })
        // Reset brings back the full pie and leaves no filter labels.
        assertEquals(listOf<String>(), labels(again))
    }

    @Test
    fun aFilterReplyAfterTheDashboardClosedIsDropped() {
        val main = Session.signIn()
        assertTrue(Host.idle { pie(main) == all })
        filter(main, R.id.menu_businessLine, "Staffing", "Vikram Mehta")
        // Main is destroyed before the filter reply arrives.
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(main); callActivityOnStop(main); callActivityOnDestroy(main) }
        val replied = System.currentTimeMillis() + 2000
        // Waits until the clock is more than two seconds past this point. The test passes if the
        // late reply causes no failure on the destroyed Main.
        Host.idle { System.currentTimeMillis() > replied }
        assertTrue(main.isDestroyed)
    }

    @Test
    fun tapsOnTheDashboardOpenReportsWithTheirFilter() {
        val main = Session.signIn()
        filter(main, R.id.menu_businessLine, "Staffing", "Vikram Mehta")
        // Only the first two slices identify the manager filter here.
        assertTrue(Host.idle { pie(main).startsWith("Converted=1 Hot=2") })
        tapSlice(main, "Hot")
        // The Hot slice sends its status and the filter's ids, with isMyList 0 for a business-line
        // filter.
        assertEquals(mapOf("StatusId" to 2, "BusinessId" to 1, "BDManagerId" to 201, "isMyList" to 0) to
                listOf("Tata Motors Ltd", "Mahindra Logistics"), report(main))

        // The first action-item row opens Reports in ACTIONITEM mode, with that row's title as the
        // item type.
        rows(main, R.id.rvActionItems)[0].performClick()
        assertEquals(mapOf("Mode" to "ACTIONITEM", "ActionItemType" to "Meetings Today") to
                listOf("HDFC Bank", "Tata Motors Ltd"), report(main))

        // The new-leads view opens the same mode, with its own title.
        main.findViewById<View>(R.id.newLeads).performClick()
        assertEquals(mapOf("Mode" to "ACTIONITEM", "ActionItemType" to "New Leads In Last 7 Days") to
                listOf("Bharti Airtel", "HDFC Bank", "Tata Motors Ltd"), report(main))
    }

    @Test
    fun aSliceUnderMyLeadSendsNoManagerOfAnEarlierFilter() {
        val main = Session.signIn("vikram.mehta", "Vikram@123")
        // Sets a manager first, so the My lead filter below must not carry it over.
        filter(main, R.id.menu_businessLine, "Staffing", "Rahul Das")
        assertTrue(Host.idle { pie(main).startsWith("Converted=0 Hot=0 Warm=0 Cold=1 Lead=1") })
        filter(main, R.id.menu_mylead, "Staffing")
        assertTrue(Host.idle { pie(main) == "Converted=1 Hot=2 Warm=0 Cold=0 Lead=0 Dropped=0 | 3 Total" })
        tapSlice(main, "Hot")
        // Under My lead the slice sends an empty BDManagerId and isMyList 1.
        assertEquals(mapOf("StatusId" to 2, "BusinessId" to 1, "BDManagerId" to "", "isMyList" to 1) to
                listOf("Tata Motors Ltd", "Mahindra Logistics"), report(main))
    }
}
