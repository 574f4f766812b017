package com.mivovo.leadscape.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.mivovo.leadscape.Constants
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    /**
     * A file in the folder under external storage's Leadscape directory, the one that
     * BusinessCardPresenter.deleteFiles removes. The folder is made; the file itself is left for
     * the writer to create.
     */
    fun createFile(folder: String, fileName: String): File {
        val dir = File(Environment.getExternalStorageDirectory().path + "/" + "Leadscape" + "/" + folder)
        dir.mkdirs()
        return File(dir, fileName)
    }

    /**
     * A file for a download in Constants.DIRECTORY_NAME; an existing one of that name is replaced.
     */
    fun createFileDownload(fileName: String): File {
        val dir = File(Constants.DIRECTORY_NAME)
        dir.mkdirs()
        return File(dir, fileName)
    }

    fun getBitmap(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }

    /**
     * Scales to the given height and keeps the aspect ratio.
     */
    fun scaleBitmap(bitmap: Bitmap, height: Int): Bitmap {
        val width = bitmap.width * height / bitmap.height
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun deleteDir(dir: File): Boolean {
        return dir.deleteRecursively()
    }

    /**
     * Saves a camera thumbnail as a PNG in the app's cache and gives its file Uri.
     */
    fun getImageUri(context: Context, bitmap: Bitmap): Uri {
        val file = File(context.cacheDir, "IMG_" + System.currentTimeMillis() + ".png")
        saveBitmap(bitmap, file)
        return Uri.fromFile(file)
    }

    /**
     * The file path behind a Uri: a file Uri's own path, a content Uri's DATA column, or else a copy
     * of the content, under its display name, in the app's cache.
     */
    fun getRealPathFromURI(context: Context, uri: Uri): String {
        if (uri.scheme == "file") return uri.path!!
        var name = "file_" + System.currentTimeMillis()
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (dataIndex >= 0 && !cursor.getString(dataIndex).isNullOrEmpty()) return cursor.getString(dataIndex)
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0 && !cursor.getString(nameIndex).isNullOrEmpty()) name = cursor.getString(nameIndex)
            }
        }
        val copy = File(context.cacheDir, name)
        context.contentResolver.openInputStream(uri)!!.use { input -> FileOutputStream(copy).use { input.copyTo(it) } }
        return copy.path
    }

    fun getName(path: String?): String? {
        return path?.substringAfterLast(File.separatorChar)
    }
}
