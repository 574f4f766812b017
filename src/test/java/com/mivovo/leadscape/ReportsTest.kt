/*
 * Robolectric tests of the Reports screen, each starting from openReports, which signs in and
 * opens Reports once its list has rows. The first test checks paging and how a lead row is shown.
 * The second checks paging while offline and the reload when the screen comes back. The third
 * checks what the phone, mail and card taps of a row start. Host.idle, given a condition, waits
 * for it and reports whether it came to hold, so most waits are also asserted.
 */
package com.mivovo.leadscape

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.mivovo.leadscape.activity.LeadDetailsActivity
import com.mivovo.leadscape.activity.NoConnectionActivity
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.adapter.PaginationAdapter
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    @Test
    fun reportsListsTheLeadsPageByPage() {
        val reports = openReports()
        val rv = reports.findViewById<RecyclerView>(R.id.rvReport)
        val adapter = rv.adapter as PaginationAdapter
        // The first page: ten of the twelve leads, newest first, then the loading footer.
        assertEquals(11, adapter.itemCount)
        // View type 1 at position 10 is the row after the ten leads, so 10 leads plus 1 footer
        // gives 11; lead rows are type 0, as position 11 shows later.
        assertEquals(1, adapter.getItemViewType(10))
        // row looks the lead up by client in the adapter's list and scrolls it into view, so its
        // views are bound before they are read.
        val first = row(reports, "Bharti Airtel")
        // day(60) is the date 60 days after today as dd-MM-yyyy, so the expected closure date
        // moves with the day the test runs.
        assertEquals(listOf("Facility Management", "Bharti Airtel", "Gaurav Malhotra", "Lead", day(60)),
            listOf(R.id.businessName, R.id.client, R.id.spoc, R.id.leadStatus, R.id.closureDate).map { text(first, it) })
        val colour = ContextCompat.getColor(reports, R.color.colorLead)
        // The status colour is checked through the MULTIPLY colour filter on the badge's
        // background, not through a text colour.
        assertEquals(PorterDuffColorFilter(colour, PorterDuff.Mode.MULTIPLY), first.findViewById<View>(R.id.leadStatus).background.colorFilter)
        // Scrolled to its end, the list loads the last page and drops the footer.
        rv.scrollBy(0, 100_000)
        // 12 means the two leads of the last page were appended and the footer dropped: 10 + 2,
        // with a lead row at position 11.
        assertTrue(Host.idle { adapter.itemCount == 12 })
        assertEquals(0, adapter.getItemViewType(11))
        assertEquals("Asian Paints", adapter.getItem(11)!!.client)
        // A further scroll past the end must load nothing more, so the count still reads 12 once
        // the work settles.
        rv.scrollBy(0, 100_000)
        Host.idle()
        assertEquals(12, adapter.itemCount)
    }

    @Test
    fun afterAnOfflinePageTheListLoadsOnScrollAndAnewOnReturn() {
        val reports = openReports()
        val rv = reports.findViewById<RecyclerView>(R.id.rvReport)
        // With the network down, the scroll that would load the next page opens the No-connection
        // screen instead.
        network(false)
        rv.scrollBy(0, 100_000)
        assertTrue(Host.next(reports) is NoConnectionActivity)
        network(true)
        // The list already sits at its end, so it is scrolled back a little and then down again to
        // reach the end anew.
        rv.scrollBy(0, -100)
        rv.scrollBy(0, 100_000)
        assertTrue(Host.idle { rv.adapter!!.itemCount == 12 })
        assertEquals("Asian Paints", (rv.adapter as PaginationAdapter).getItem(11)!!.client)
        // Back from the No-connection screen, the list loads anew from its first page.
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(reports); callActivityOnResume(reports) }
        // 11 is the first page again, ten leads and the footer, in place of the twelve loaded
        // before.
        assertTrue(Host.idle { rv.adapter!!.itemCount == 11 })
        // After the work settles the count must still be 11, so no further page is appended on its
        // own.
        Host.idle()
        assertEquals(11, rv.adapter!!.itemCount)
    }

    @Test
    fun aLeadRowDialsMailsAndOpensTheLead() {
        val reports = openReports()
        val hdfc = row(reports, "HDFC Bank")
        hdfc.findViewById<View>(R.id.phone).performClick()
        // The phone tap shows a popup with the lead's numbers; findList walks the popup's content
        // views to reach its list.
        val menu = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        assertEquals(listOf("9890100005", "020-6606-0005"), (0 until menu.adapter.count).map { menu.adapter.getItem(it).toString() })
        // Picking the second number dials it with the dashes dropped: 020-6606-0005 becomes
        // tel:02066060005.
        menu.performItemClick(null, 1, 0)
        val dial = shadowOf(reports).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:02066060005", dial.dataString)

        hdfc.findViewById<View>(R.id.message).performClick()
        // The started intent wraps the mail intent in its EXTRA_INTENT, so the mail intent is read
        // from there.
        val mail = shadowOf(reports).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.scheme)
        assertEquals("rohan.kulkarni@hdfc.example", mail.data!!.schemeSpecificPart)

        hdfc.findViewById<View>(R.id.leadCard).performClick()
        // The card tap opens the lead's details, handed over as the parcelable "details" extra,
        // which that screen shows.
        val details = Host.next(reports) as LeadDetailsActivity
        assertEquals("HDFC Bank", details.intent.getParcelableExtra<LeadDetailsData>("details")!!.client)
        assertEquals("HDFC Bank", details.findViewById<TextView>(R.id.txtClient).text.toString())
    }



    /**
     * A depth-first search that returns the first ListView under view, or null when there is none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun day(fromToday: Long) = LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
}
