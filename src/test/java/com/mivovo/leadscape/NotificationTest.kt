/*
 * Robolectric tests of the notification bell, the notification list and push messages. After
 * sign-in, main shows a count fetched from the server. The bell opens the list, a row opens its
 * lead, and clearing empties both the list and the server's data, as a fresh main then shows. The
 * push test feeds RemoteMessages straight to FirebaseService and reads the posted notifications
 * through the NotificationManager shadow, including the intent each one opens.
 */
package com.mivovo.leadscape

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.mivovo.leadscape.activity.LeadDetailsActivity
import com.mivovo.leadscape.activity.MainActivity
import com.mivovo.leadscape.activity.NotificationActivity
import com.mivovo.leadscape.firebase.FirebaseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {


    /** Taps the bell on Main; returns what the tap opened, or null. */
    private fun bell(main: Activity): Activity? {
        main.findViewById<View>(R.id.notification).performClick()
        return Host.next(main)
    }

    /**
     * The notification list's RecyclerView. Its childCount stands for the rows laid out on screen.
     */
    private fun rows(list: Activity): RecyclerView = list.findViewById(R.id.rvNotification)

    @Test
    fun bellListsTheNotificationsAndATapOpensThatLead() {
        val main = Session.signIn()
        // The count badge is filled after sign-in, once the server's list arrives, so the test
        // waits for "1".
        assertTrue(Host.idle { main.findViewById<TextView>(R.id.notificationCount).text == "1" })
        val list = bell(main) as NotificationActivity
        assertTrue(Host.idle { rows(list).childCount == 1 })
        assertTrue(Host.screen(list).contains("Rahul Das added a meeting for Zoho Corp"))
        rows(list).getChildAt(0).performClick()
        // The row tap opens its lead only after something has loaded, so the test waits for a
        // started activity before taking it.
        assertTrue(Host.idle { shadowOf(list).peekNextStartedActivity() != null })
        val details = Host.next(list) as LeadDetailsActivity
        assertTrue(Host.screen(details).contains("Zoho Corp"))
        // Back on the list goes to Main and closes the list.
        list.onBackPressed()
        assertTrue(list.isFinishing)
        // Back on the list must finish it and start MainActivity rather than only return.
        assertTrue(Host.next(list) is MainActivity)
    }

    @Test
    fun clearAllEmptiesTheListThenCloseAndTheBellSaysNone() {
        val main = Session.signIn()
        assertTrue(Host.idle { main.findViewById<TextView>(R.id.notificationCount).visibility == View.VISIBLE })
        val list = bell(main)!!
        assertTrue(Host.idle { rows(list).childCount == 1 })
        list.findViewById<View>(R.id.clear).performClick()
        // Clear all must show the no-data view, toast, and hide both the list and the clear
        // button.
        assertTrue(Host.idle { list.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE })
        assertEquals("Notifications cleared", toast())
        assertEquals(View.GONE, rows(list).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.clear).visibility)
        list.findViewById<View>(R.id.close).performClick()
        assertTrue(list.isFinishing)
        // The new Main asks the server again: nothing is left, so the bell only says so.
        val again = Host.next(list) as MainActivity
        // The fresh main's badge is GONE. The bell then opens nothing and only toasts the
        // no_notifications string.
        assertTrue(Host.idle { again.findViewById<TextView>(R.id.notificationCount).visibility == View.GONE })
        assertEquals(null, bell(again))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_notifications), toast())
    }

    @Test
    fun pushPostsOneNotificationPerLeadThatOpensNotifications() {
        Session.signIn()
        // The service is built and created directly, so no real Firebase delivery is involved.
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        service.onMessageReceived(RemoteMessage(mapOf("appkey" to "LeadScape", "message" to "First", "LeadId" to "8")))
        service.onMessageReceived(RemoteMessage(mapOf("appkey" to "LeadScape", "message" to "Lead Zoho Corp updated", "LeadId" to "8")))
        service.onMessageReceived(RemoteMessage(mapOf("appkey" to "Leads", "message" to "Other", "LeadId" to "1")))
        // A message without a lead id is still shown, under id 0.
        service.onMessageReceived(RemoteMessage(mapOf("appkey" to "LeadScape", "message" to "Weekly summary")))
        // Notifications are keyed by LeadId. The two messages for 8 leave one notification with
        // the later text, and the message with no id lands under 0, so four messages give three
        // notifications.
        assertEquals(3, manager.size())
        assertEquals("Weekly summary", shadowOf(manager.getNotification(0)).contentText)
        val posted = shadowOf(manager.getNotification(8))
        assertEquals("LeadScape", posted.contentTitle)
        assertEquals("Lead Zoho Corp updated", posted.contentText)
        // The notification's PendingIntent wraps an Intent for NotificationActivity. Launching
        // that Intent directly must list one row.
        val intent = shadowOf(manager.getNotification(8).contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        assertTrue(Host.idle { rows(list).childCount == 1 })
    }
}
