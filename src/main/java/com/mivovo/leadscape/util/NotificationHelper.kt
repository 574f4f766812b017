package com.mivovo.leadscape.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import android.webkit.MimeTypeMap
import com.mivovo.leadscape.R
import java.io.File

object NotificationHelper {

    private const val CHANNEL_ID = "download"

    /**
     * Needed from Android O on; creating the channel again only updates it.
     */
    fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_DEFAULT)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    /**
     * Posts a notification for a downloaded file; a tap opens the file through the app's
     * FileProvider with the viewer its extension calls for. One notification per file name.
     */
    fun showDownloadNotification(context: Context, file: File, fileName: String, filePath: String?) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.toLowerCase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(fileName)
            .setContentText("Download complete")
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(fileName.hashCode(), builder.build())
    }
}
