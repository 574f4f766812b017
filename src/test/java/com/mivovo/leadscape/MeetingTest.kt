/*
 * Robolectric tests of a lead's meetings. They cover adding a meeting with a picked document,
 * listing meetings and downloading a document, a download cut off part way, editing and deleting
 * from the meeting details, hidden edit rights, each save validation, and camera and gallery
 * picks. Screens are reached from lead details through open and Host.next, and lists are read
 * through row, which lays the RecyclerView out by hand. Date and time fields are filled through
 * the real picker dialogs, and every save passes a confirmation dialog that confirm accepts. The
 * two formatters hold the form fields' date form and the list and details date form.
 */
package com.mivovo.leadscape

import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.mivovo.leadscape.activity.AddMeetingActivity
import com.mivovo.leadscape.activity.LeadDetailsActivity
import com.mivovo.leadscape.activity.MeetingDetailsActivity
import com.mivovo.leadscape.activity.MeetingReportActivity
import com.mivovo.leadscape.presenter.MeetingReportPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MeetingTest {

    /**
     * Date form of the form fields, for example "05-03-2025".
     */
    private val day = DateTimeFormatter.ofPattern("dd-MM-yyyy")
    /**
     * Date form of the meeting list and the meeting details, for example "05 Mar 2025".
     */
    private val listDay = DateTimeFormatter.ofPattern("dd MMM yyyy")

    @Test
    fun addMeetingWithDocumentThenListDownloadsIt() {
        val details = leadDetails("Bharti Airtel")
        // A lead without meetings shows the no-data view.
        val empty = open(details, R.id.fabMeeting) as MeetingReportActivity
        assertTrue(Host.idle { empty.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE })
        // The empty list is finished so that the next open from details starts a fresh list.
        empty.finish()

        val add = open(details, R.id.btnSchedule) as AddMeetingActivity
        val types = add.findViewById<Spinner>(R.id.spMeetingType)
        // The meeting types load after the screen opens, so five entries are awaited before any
        // selection.
        assertTrue(Host.idle { types.count == 5 })
        val date = LocalDate.now().plusDays(1)
        pickDate(add, R.id.tvMeetingDate, date)
        pickTime(add, R.id.tvFromTime, 9, 5)
        pickTime(add, R.id.tvToTime, 21, 30)
        // Times show as zero-padded 24-hour values: 9:05 becomes "09:05", and 21:30 stays "21:30".
        assertEquals(listOf(day.format(date), "09:05", "21:30"), listOf(R.id.tvMeetingDate, R.id.tvFromTime, R.id.tvToTime).map { text(add, it) })
        types.setSelection(2)
        add.findViewById<EditText>(R.id.etMOM).setText("Met the facilities team")
        // No hides the description and upload fields. Visibility is read through shown() because a
        // constraint Group applies its state on layout.
        add.findViewById<View>(R.id.rbNo).performClick()
        assertEquals(View.GONE, shown(add, R.id.etDescription))
        assertEquals(View.GONE, shown(add, R.id.tvUploadDocument))
        // Yes brings the action-item fields back, including the description.
        add.findViewById<View>(R.id.tbYes).performClick()
        assertEquals(View.VISIBLE, shown(add, R.id.etDescription))
        add.findViewById<EditText>(R.id.etDescription).setText("Send the quote")
        pickDate(add, R.id.tvTimeLine, date.plusDays(6))
        add.findViewById<View>(R.id.tbOpen).performClick()

        // The document comes from the chooser's File entry, as a phone's file picker hands it back.
        val doc = File(RuntimeEnvironment.getApplication().cacheDir, "quote.pdf").apply { writeText("%PDF quote for Airtel") }
        // The upload chooser lists camera, gallery and file as entries 0, 1 and 2, so
        // clickOnItem(2) is the file entry.
        add.findViewById<View>(R.id.tvUploadDocument).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        // The file picker is started for a result with FILE_REQUEST_CODE. Its result is delivered
        // by hand with a file Uri, and the screen shows that file's name.
        val pick = shadowOf(add).nextStartedActivityForResult
        assertEquals(Constants.FILE_REQUEST_CODE, pick.requestCode)
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(doc)))
        assertEquals("quote.pdf", text(add, R.id.tvDocumentName))

        // Save asks for confirmation. Confirming sends the meeting and closes the screen with a
        // toast.
        add.findViewById<View>(R.id.btnSchedule).performClick()
        confirm()
        assertTrue(Host.idle { add.isFinishing })
        assertEquals("Meeting added successfully", toast())

        // The new meeting is the first row, showing the chosen date, the type at spinner position
        // 2 and the Open status.
        val list = open(details, R.id.fabMeeting) as MeetingReportActivity
        val row = row(list, 0)
        assertEquals(listOf(listDay.format(date), "Presentation", "Open"), listOf(R.id.meetingDate, R.id.meetingType, R.id.actionStatus).map { text(row, it) })
        // The document icon opens the file, then downloads it and posts the download notification.
        row.findViewById<View>(R.id.document).performClick()
        // The viewer intent started by the document icon must point at a URL ending in the
        // document's name.
        assertTrue(shadowOf(list).nextStartedActivity.data.toString().endsWith("/quote.pdf"))
        // The main looper is advanced two seconds before the notification check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val manager = list.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(Host.idle { shadowOf(manager).allNotifications.isNotEmpty() })
        assertEquals("quote.pdf", shadowOf(shadowOf(manager).allNotifications[0]).contentTitle)
        // The downloaded copy in DIRECTORY_NAME must hold exactly the text written to the picked
        // file.
        assertEquals("%PDF quote for Airtel", File(Constants.DIRECTORY_NAME, "quote.pdf").readText())
    }

    @Test
    fun aDownloadCutOffPartWayIsReportedAndLeavesNoFile() {
        val list = open(leadDetails("Tata Motors Ltd"), R.id.fabMeeting) as MeetingReportActivity
        // Port 0 lets the system choose a free port on loopback, and a backlog of 1 is enough for
        // the single download.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            // A server that starts the file's chunk of 1024 bytes and drops the connection after 100.
            thread {
                server.accept().use {
                    // The request is read and ignored. Only the reply matters.
                    it.getInputStream().read(ByteArray(8192))
                    // The chunk header "400" is hex for the announced size. Only 100 bytes follow
                    // before use{} closes the socket, so the client sees the stream end early.
                    it.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n" + "x".repeat(100)).toByteArray())
                }
            }
            // The presenter's DownloadFile task is run directly with the URL and the file name to
            // save under.
            MeetingReportPresenter(list).DownloadFile().execute("http://127.0.0.1:${server.localPort}/cut.pdf", "cut.pdf")
            assertTrue(Host.idle { toast() == "Download failed. try again.." })
        }
        // A download that failed part way must leave no partial file behind.
        assertFalse(File(Constants.DIRECTORY_NAME, "cut.pdf").exists())
    }

    @Test
    fun meetingDetailsEditThenDelete() {
        val list = open(leadDetails("Tata Motors Ltd"), R.id.fabMeeting) as MeetingReportActivity
        row(list, 0).performClick()
        val details = Host.next(list) as MeetingDetailsActivity
        // This meeting may be edited, so its topBar with edit and delete is visible.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.topBar).visibility)
        assertEquals(listOf(listDay.format(LocalDate.now()), "11:00", "12:00", "Presentation", "Presented the staffing plan to the HR team.", "Yes", "Asha Rao"),
            listOf(R.id.txtMeetingDate, R.id.txtFromTime, R.id.txtToTime, R.id.txtMeetingType, R.id.txtMom, R.id.txtActionItem, R.id.txtEnterBy).map { text(details, it) })

        // Edit mode: every field and selection comes from the meeting.
        val edit = open(details, R.id.btnEditMeeting) as AddMeetingActivity
        val types = edit.findViewById<Spinner>(R.id.spMeetingType)
        assertTrue(Host.idle { types.count == 5 })
        // Type position 2 is the one the details screen showed as "Presentation". Edit mode must
        // preselect it.
        assertEquals(2, types.selectedItemPosition)
        assertEquals(listOf(day.format(LocalDate.now()), "11:00", "12:00", "Presented the staffing plan to the HR team.", "Share the rate card", day.format(LocalDate.now().plusDays(2))),
            listOf(R.id.tvMeetingDate, R.id.tvFromTime, R.id.tvToTime, R.id.etMOM, R.id.etDescription, R.id.tvTimeLine).map { text(edit, it) })
        // The saved action item and action status come back as checked radio buttons.
        assertTrue(edit.findViewById<android.widget.RadioButton>(R.id.tbYes).isChecked && edit.findViewById<android.widget.RadioButton>(R.id.tbOpen).isChecked)
        // Type position 4 is the one the list is later expected to show as "Negotiation".
        types.setSelection(4)
        edit.findViewById<View>(R.id.rbClosed).performClick()
        edit.findViewById<View>(R.id.btnSchedule).performClick()
        confirm()
        assertTrue(Host.idle { edit.isFinishing })
        assertEquals("Meeting updated successfully", toast())
        // The edit screen's result is handed back with no data Intent. The details screen must
        // then finish itself.
        shadowOf(details).receiveResult(shadowOf(details).nextStartedActivityForResult.intent, shadowOf(edit).resultCode, null)
        assertTrue(details.isFinishing)
        // The list must reload with the edited type and the Closed status in the first row.
        assertTrue(Host.idle { text(row(list, 0), R.id.meetingType) == "Negotiation" })
        assertEquals("Closed", text(row(list, 0), R.id.actionStatus))

        row(list, 0).performClick()
        val again = Host.next(list) as MeetingDetailsActivity
        again.findViewById<View>(R.id.btnDeleteMeeting).performClick()
        confirm()
        assertTrue(Host.idle { again.isFinishing })
        assertEquals("Meeting deleted successfully", toast())
        // After deleting, one meeting is left, and its date is three days before today.
        assertTrue(Host.idle { list.findViewById<RecyclerView>(R.id.rvReport).adapter!!.itemCount == 1 })
        assertEquals(listDay.format(LocalDate.now().minusDays(3)), text(row(list, 0), R.id.meetingDate))
    }

    @Test
    fun withoutEditRightsTheDetailsBarIsHidden() {
        val list = open(leadDetails("Mahindra Logistics"), R.id.fabMeeting) as MeetingReportActivity
        row(list, 0).performClick()
        // Without edit rights, the meeting details topBar is GONE.
        assertEquals(View.GONE, Host.next(list)!!.findViewById<View>(R.id.topBar).visibility)
    }

    @Test
    fun eachValidationStopsTheSaveWithItsMessage() {
        val add = open(leadDetails("Bharti Airtel"), R.id.btnSchedule) as AddMeetingActivity
        val types = add.findViewById<Spinner>(R.id.spMeetingType)
        assertTrue(Host.idle { types.count == 5 })
        val save = add.findViewById<View>(R.id.btnSchedule)
        // Clears toasts, taps save, and compares message either with the toast or, when error is
        // given, with that view's error text. No dialog may be showing, which proves the save
        // stopped before its confirmation.
        fun saveGives(message: String, error: Int? = null) {
            ShadowToast.reset()
            save.performClick()
            if (error == null) assertEquals(message, toast()) else assertEquals(message, add.findViewById<TextView>(error).error?.toString())
            assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        }
        // The checks run in a fixed order, and each step supplies only what the previous message
        // asked for: date, from time, to time, type, minutes, action item, description, timeline,
        // then action status.
        saveGives("Please select meeting date")
        pickDate(add, R.id.tvMeetingDate, LocalDate.now())
        saveGives("Please select time", R.id.tvFromTime)
        pickTime(add, R.id.tvFromTime, 10, 0)
        saveGives("Please select time", R.id.tvToTime)
        pickTime(add, R.id.tvToTime, 11, 0)
        saveGives("Please select meeting type")
        types.setSelection(1)
        saveGives("Please enter minutes of meeting", R.id.etMOM)
        add.findViewById<EditText>(R.id.etMOM).setText("Notes")
        saveGives("Please select action item")
        add.findViewById<View>(R.id.tbYes).performClick()
        saveGives("Please enter description", R.id.etDescription)
        add.findViewById<EditText>(R.id.etDescription).setText("Call back")
        saveGives("Please select timeline", R.id.tvTimeLine)
        pickDate(add, R.id.tvTimeLine, LocalDate.now())
        saveGives("Please select action status")
        // No hides the action item fields and no longer asks for them.
        add.findViewById<View>(R.id.rbNo).performClick()
        assertEquals(View.GONE, shown(add, R.id.tvTimeLine))
        // With No chosen, nothing is missing, so save reaches the confirmation dialog. It is not
        // accepted, so the screen stays open.
        save.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).isShowing)
        assertFalse(add.isFinishing)
    }

    @Test
    fun cameraAndGalleryPicksShowTheirNames() {
        val add = open(leadDetails("Bharti Airtel"), R.id.btnSchedule) as AddMeetingActivity
        add.findViewById<View>(R.id.tbYes).performClick()
        // Opens the upload chooser, picks entry, checks the request code started for it, feeds
        // data back as an OK result, and returns the name the screen shows.
        fun choose(entry: Int, code: Int, data: Intent): String {
            add.findViewById<View>(R.id.tvUploadDocument).performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry)
            val pick = shadowOf(add).nextStartedActivityForResult
            assertEquals(code, pick.requestCode)
            shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, data)
            return text(add, R.id.tvDocumentName)
        }
        // The camera hands back a thumbnail, which is saved as a picture file.
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // The camera's bitmap is saved under a name of "IMG_", digits, and ".png".
        assertTrue(choose(0, Constants.CAMERA_REQUEST_CODE, Intent().putExtra("data", photo)).matches(Regex("IMG_\\d+\\.png")))
        // The gallery hands back a content Uri, whose content is copied to a file.
        val picture = Uri.parse("content://media/external/images/media/7")
        // The gallery Uri gets a content stream registered for it, standing in for the media
        // provider.
        shadowOf(add.contentResolver).registerInputStream(picture, "gallery picture".byteInputStream())
        val name = choose(1, Constants.GALLERY_REQUEST_CODE, Intent().setData(picture))
        // The returned name is a file in cacheDir holding the bytes read from the Uri.
        assertEquals("gallery picture", File(add.cacheDir, name).readText())
    }

    /** Main, Reports, the row of [client], Lead details. */
    private fun leadDetails(client: String): LeadDetailsActivity {
        val reports = openReports()
        row(reports, client).performClick()
        return Host.next(reports) as LeadDetailsActivity
    }

    /**
     * Awaits more than at rows without asserting it, then scrolls, measures and lays out at 1080
     * by 1920 so the view holder exists. If the row never appears, the !! fails the test.
     */
    private fun row(activity: Activity, at: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rvReport)
        Host.idle { rv.adapter!!.itemCount > at }
        rv.scrollToPosition(at)
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /** The visibility of a view once a frame has laid the screen out (a constraint Group applies its own then). */
    private fun shown(activity: Activity, id: Int): Int {
        // 50 ms of main-looper time lets the layout pass run before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return activity.findViewById<View>(id).visibility
    }

    /**
     * Taps button on from and returns whatever activity that tap started. The !! fails the test if
     * none was started.
     */
    private fun open(from: Activity, button: Int): Activity {
        from.findViewById<View>(button).performClick()
        return Host.next(from)!!
    }

    /**
     * Accepts an Activity or a View as the parent. Any other type fails the cast.
     */
    private fun text(parent: Any, id: Int): String =
        (if (parent is Activity) parent.findViewById<TextView>(id) else (parent as View).findViewById<TextView>(id)).text.toString()

    private fun pickDate(activity: Activity, field: Int, date: LocalDate) {
        activity.findViewById<View>(field).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months start at 0, so March (3) is passed as 2.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    private fun pickTime(activity: Activity, field: Int, hour: Int, minute: Int) {
        activity.findViewById<View>(field).performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        // updateTime takes a 24-hour hour, so 21 means 9 pm.
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    /**
     * Accepts whichever support AlertDialog is the latest, which is the save or delete
     * confirmation the caller has just opened.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

}
