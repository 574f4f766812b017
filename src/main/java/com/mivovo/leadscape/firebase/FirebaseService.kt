/*
 * Turns incoming push data messages into system notifications that open NotificationActivity when
 * tapped. onMessageReceived reads the title, body and id from the message's data map and passes
 * them to showNotification. showNotification makes sure the channel exists, builds the
 * notification and posts it.
 */
package com.mivovo.leadscape.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.NotificationActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives pushes; each data message becomes a notification, keyed by its LeadId (0 when it has no
 * numeric LeadId).
 */
class FirebaseService : FirebaseMessagingService() {

    override fun onNewToken(s: String?) {
        super.onNewToken(s)
        // the token itself is a credential and is kept out of the log
        Log.i("FIREBASE TOKEN: ", "New token received")
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // The !! turns a null message into a NullPointerException. Only a null data map returns
        // early, so an empty map still posts a notification with null title and text.
        if (remoteMessage!!.data == null) return
        val title = remoteMessage.data["appkey"] // notification title
        val content = remoteMessage.data["message"] // notification content
        // toIntOrNull gives 42 for "42", but null for "abc" or a missing key.
        val leadId = remoteMessage.data["LeadId"]?.toIntOrNull() // notification id

        showNotification(title, content, leadId)
    }

    private fun showNotification(title: String?, content: String?, id: Int?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating notification channel for API>=26 else, notification is not displayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelID = "default"
            // Calling createNotificationChannel again with the same id does not add a second
            // channel, so this step can run on every message.
            val notificationChannel = NotificationChannel(channelID, "LeadScape", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = ""
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The channel id here must match the one created above, or on API 26+ the notification
        // targets a channel that does not exist.
        val notificationBuilder = NotificationCompat.Builder(applicationContext, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)

        // BigTextStyle lets long text expand past one line, and it repeats the title so the
        // expanded view keeps the same heading.
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().apply<NotificationCompat.BigTextStyle> {
            setBigContentTitle(title)
            bigText(content)
        })

        val intent = Intent(applicationContext, NotificationActivity::class.java)
        // Request code 0 and flags 0 make every notification share one PendingIntent. The intent
        // carries no extras, so NotificationActivity cannot tell which message was tapped.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))

        // Posting with an id already in use replaces that notification. Messages with the same
        // LeadId overwrite one another, and so do all messages without a numeric LeadId.
        notificationManager.notify(id ?: 0, notificationBuilder.build())
    }

}
