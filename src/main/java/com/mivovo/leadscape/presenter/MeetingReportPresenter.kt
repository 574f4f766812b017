package com.mivovo.leadscape.presenter

import android.os.AsyncTask
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.interfaces.IMeetingReport
import com.mivovo.leadscape.pojo.gson.GetMeetingDetails.MeetingResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import com.mivovo.leadscape.util.FileUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeetingReportPresenter(private val iMeetingReports: IMeetingReport) {

    /**
     * Gets meeting report details service call
     */
    fun getLeadMeetingDetails(id: Int, token: String, isConnected: Boolean) {
        // When offline, no request is enqueued and only onNoInternetConnection is called.
        if (!isConnected) {
            iMeetingReports.onNoInternetConnection()
            return
        }
        RetrofitClient.instanceGet
            .getLeadMeetingDetails(id, token)
            .enqueue(object : Callback<MeetingResponse> {
                override fun onResponse(
                    call: Call<MeetingResponse>,
                    response: Response<MeetingResponse>
                ) {
                    // body() is null for non-2xx responses, so HTTP errors fall into the else
                    // branch with an empty message.
                    val meetingResponse = response.body()?.response
                    when {
                        // Success needs type to match SUCCESS_TYPE and data to be sent; a success
                        // without data reaches onError.
                        meetingResponse?.type == Constants.SUCCESS_TYPE && meetingResponse.data != null -> iMeetingReports.onMeetingDetailsReceived(meetingResponse.data!!)
                        else -> iMeetingReports.onError(message = meetingResponse?.message ?: "")
                    }
                }

                override fun onFailure(call: Call<MeetingResponse>, t: Throwable) {
                    iMeetingReports.onError(t)
                }
            })
    }

    /**
     * Download attached file from server
     */
    inner class DownloadFile : AsyncTask<String, Void, File?>() {
        private var fileName: String = ""
        /**
         * Expects two arguments: the file URL at index 0 and the file name at index 1. Returns
         * null when the response code is not 200 or when opening, reading or writing throws.
         */
        override fun doInBackground(vararg strings: String): File? {
            var downloadedFile: File? = null
            var output: OutputStream? = null
            try {
                // we are creating url from which  we r getting the file
                val url = URL(strings[0])
                // we r creating httpurlconnection from the url
                val urlConnection = url.openConnection() as HttpURLConnection
                // Only a 200 response creates and writes a file. Any other code leaves
                // downloadedFile null, and onPostExecute then reports a download error.
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    // fileName is set here on the worker thread and read in onPostExecute, which
                    // runs after doInBackground returns.
                    fileName = strings[1]
                    // we r creating the input stream
                    // we passed the url connection.
                    val input =
                        BufferedInputStream(urlConnection.inputStream)
                    // we are reading the file from the url
                    // and storing it in the byte array.
                    val data = ByteArray(2048)
                    downloadedFile = FileUtils.createFileDownload(strings[1])

                    // we are creating the output stream
                    // with the file which we r creating
                    output = FileOutputStream(downloadedFile)
                    var bytesRead: Int
                    // after that we are writing the file.
                    do {
                        // read returns -1 at end of stream, so the loop stops there and only the
                        // bytes actually read are written.
                        bytesRead = input.read(data)
                        if (bytesRead > 0) {
                            output.write(data, 0, bytesRead)
                        }
                    } while (bytesRead > 0)
                    // we r closing the streams
                    output.close()
                    input.close()
                }
                urlConnection.disconnect()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
                // A download cut off part way is no file: it is closed, removed and reported as
                // an error.
                output?.close()
                downloadedFile?.delete()
                downloadedFile = null
            }
            return downloadedFile
        }

        /**
         * Runs on the main thread, so the view callbacks can touch UI.
         */
        override fun onPostExecute(result: File?) {
            if (result != null) {
                iMeetingReports.onDownloadFile(result, fileName, result.absolutePath)
            } else {
                iMeetingReports.notifyDownloadError("Download failed. try again..")
            }
        }
    }
}
