/*
 * Callbacks for meeting reports: meeting data, downloaded files, notices, download errors, other
 * errors and lost connectivity.
 */
package com.mivovo.leadscape.interfaces

import com.mivovo.leadscape.pojo.gson.GetMeetingDetails.MeetingData
import java.io.File

interface IMeetingReport {

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onNotify(message: String = "")

    fun notifyDownloadError(msg: String?)

    fun onMeetingDetailsReceived(data: List<MeetingData>)

    fun onNoInternetConnection()

    /**
     * All three parameters are nullable and must be checked before use.
     */
    fun onDownloadFile(file: File?,fileName: String?, filePath: String?)
}
