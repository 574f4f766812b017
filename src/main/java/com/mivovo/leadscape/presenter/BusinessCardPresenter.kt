/*
 * Collects business-card image paths under form-field names, saves downscaled card bitmaps, and
 * uploads them together in one multipart request, reporting results to the IBusinessCard view.
 * imageMap is the shared state. saveImageToMap must register a name before getImageFile or
 * saveAfterScaling use it, and uploadBusinessCard sends whatever the map holds. On success the
 * parsed fields become plain strings, with absent values as empty strings, and go to
 * onParsingBusinessCard.
 */
package com.mivovo.leadscape.presenter

import android.graphics.Bitmap
import android.os.Environment

import com.mivovo.leadscape.interfaces.IBusinessCard
import com.mivovo.leadscape.pojo.gson.bcr.BcrResponse
import com.mivovo.leadscape.retrofit.RetrofitClient
import com.mivovo.leadscape.util.FileUtils

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessCardPresenter(private val iBusinessCard: IBusinessCard) {
    /**
     * A repeated name replaces the earlier path, and nothing in this class removes entries.
     */
    private val imageMap = HashMap<String, String>()
    val folder = "BusinessCard"

    fun saveImageToMap(imageName: String, imagePath: String) {
        imageMap[imageName] = imagePath
    }

    fun getImageFile(imageName: String): File {
        // The name must be registered first; otherwise the lookup yields null, and File cannot be
        // built from a null path.
        return File(imageMap[imageName])
    }

    fun deleteFiles() {
        // Removes the BusinessCard folder under Leadscape on external storage but leaves imageMap
        // unchanged.
        FileUtils.deleteDir(File(Environment.getExternalStorageDirectory().path
                + "/" + "Leadscape" + "/" + folder))
    }

    @Throws(IOException::class)
    fun saveAfterScaling(bitmap: Bitmap, fileName: String) {
        var bitmap = bitmap
        // Only bitmaps taller than 600 pixels go through FileUtils.scaleBitmap with 600; shorter
        // ones are saved as they are.
        if (bitmap.height > 600) {
            bitmap = FileUtils.scaleBitmap(bitmap, 600)
        }
        FileUtils.saveBitmap(bitmap, getImageFile(fileName))
    }

    fun uploadBusinessCard(isConnected: Boolean) {
        if (!isConnected) {
            iBusinessCard.onNoInternetConnection()
            return
        }

        if (imageMap.entries.size == 0) {
            iBusinessCard.onNoImagesFound()
            return
        }
        val bcBuilder = MultipartBody.Builder()
        bcBuilder.setType(MultipartBody.FORM)
        for ((key, value) in imageMap) {
            val image = File(value)
            // Paths that are not regular files are skipped, so the form can end up with fewer
            // parts than map entries, or with none.
            if (image.isFile) {
                bcBuilder.addFormDataPart(key, image
                        .name, RequestBody
                        .create(MediaType.parse("multipart/form-data"), image))
            }
        }
        val bcRequest: MultipartBody
        // build throws when no part was added, which happens when every path was skipped; that
        // case is reported as no images.
        try {
            bcRequest = bcBuilder.build()
        } catch (e: Exception) {
            iBusinessCard.onNoImagesFound()
            return
        }

        RetrofitClient.instanceBcPost
                .uploadBusinessCard(bcRequest)
                .enqueue(object : Callback<BcrResponse> {
                    override fun onFailure(call: Call<BcrResponse>, t: Throwable) {
                        iBusinessCard.onError(t)
                    }

                    override fun onResponse(call: Call<BcrResponse>, response: Response<BcrResponse>) {
                        val data = response.body()
                        // A null body or null status takes the error branch.
                        if (data?.status == true) {
                            val result = response.body()?.data
                            val company = result?.org ?: ""
                            // Only the first contact entry is used.
                            val contact = result?.contact?.firstOrNull() ?: ""
                            val name = result?.names ?: ""
                            val email = result?.emailId ?: ""
                            val designation = result?.designation ?: ""
                            iBusinessCard.onParsingBusinessCard(name, company, contact, email, designation)
                        } else {
                            iBusinessCard.onError(message = response.body()?.message ?: "")
                        }
                    }
                })
    }
}
