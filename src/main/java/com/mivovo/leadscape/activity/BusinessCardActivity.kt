/*
 * Collects two photos of a business card, hands them to BusinessCardPresenter for scaling, storage
 * and upload, and returns the parsed card fields to the caller as an activity result. Tapping an
 * image slot records a target file with the presenter and launches a gallery-or-camera chooser.
 * onActivityResult then scales and saves the chosen bitmap under that slot's name and shows it.
 * Submit opens a progress dialog tagged "CP_bc", and every presenter callback dismisses it before
 * it shows its outcome.
 */
package com.mivovo.leadscape.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mivovo.leadscape.R
import com.mivovo.leadscape.interfaces.IBusinessCard
import com.mivovo.leadscape.presenter.BusinessCardPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.FileUtils
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.RoundedImageView
import com.mivovo.leadscape.util.UserInterfaceUtils

class BusinessCardActivity : BaseActivity(), View.OnClickListener, IBusinessCard {

    private lateinit var presenter: BusinessCardPresenter
    private lateinit var mProgress: CustomProgress
    /**
     * The trailing digit of each name is reused as the request code, so "file1" pairs with
     * requestCode 1 in onActivityResult.
     */
    private val imageName1 = "file1"
    private val imageName2 = "file2"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_card)
        initializer()
    }

    private fun initializer() {
        setFinishOnTouchOutside(false)       // Prevent dialog from closing when touched outside
        this.presenter = BusinessCardPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)
        findViewById<RoundedImageView>(R.id.img1).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.img2).setOnClickListener(this)
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.img1 -> captureImage(imageName1)

            R.id.img2 -> captureImage(imageName2)

            R.id.btnSubmit -> {
                mProgress.showDialog("CP_bc")
                // The network check is passed in, and the presenter decides whether to upload or
                // to call onNoInternetConnection.
                presenter.uploadBusinessCard(NetworkUtil.isNetworkAvailable(this))
            }

            R.id.btnCancel -> {
                // Cancel removes the stored images and finishes without calling setResult, so the
                // caller receives no card data.
                presenter.deleteFiles()
                finish()
            }

        }
    }

    /**
     * The extras keys "spoc", "client", "contact", "email" and "designation" are what the caller
     * must read back from the RESULT_OK intent.
     */
    override fun onParsingBusinessCard(spoc: String, client: String, contact: String, email: String, designation: String) {
        mProgress.dismissDialog("CP_bc")
        val intent = Intent()
        intent.putExtra("spoc", spoc)
        intent.putExtra("client", client)
        intent.putExtra("contact", contact)
        intent.putExtra("email", email)
        intent.putExtra("designation", designation)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onNoInternetConnection() {
        mProgress.dismissDialog("CP_bc")
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_bc")
        if (message.isNotEmpty())
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        // The message dialog and the throwable handling are independent, so both can appear. The
        // generic toast shows only when handleErrors returns false.
        if (throwable != null && !handleErrors(throwable))
            UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
    }

    override fun onNoImagesFound() {
        mProgress.dismissDialog("CP_bc")
        UserInterfaceUtils.showToast(this, "Please select images.")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                // A non-null data URI means a gallery pick, which is decoded through the content
                // resolver. Otherwise the camera wrote to the EXTRA_OUTPUT file, which is read
                // back from its path.
                val bitmap: Bitmap?
                if (data?.data != null) {
                    // Selecting an existing image or camera error
                    bitmap = MediaStore
                            .Images
                            .Media
                            .getBitmap(contentResolver, data.data)
                    presenter.saveAfterScaling(bitmap, imageName1)
                }
                else {
                    // Capturing a new image
                    val path = presenter.getImageFile(imageName1).path
                    bitmap = FileUtils.getBitmap(path)
                    // If the captured file cannot be decoded, the non-null assertion throws and
                    // the catch below shows the invalid-image dialog.
                    presenter.saveAfterScaling(bitmap!!, imageName1)
                }
                setImageToImageView(imageName1, (findViewById<RoundedImageView>(R.id.img1)))
            }
            else if (requestCode == 2 && resultCode == RESULT_OK) {
                val bitmap: Bitmap?
                if (data?.data != null) {
                    // Selecting an existing image or camera error
                    bitmap = MediaStore
                            .Images
                            .Media
                            .getBitmap(contentResolver, data.data)
                    presenter.saveAfterScaling(bitmap, imageName2)
                }
                else {
                    // Capturing a new image
                    val path = presenter.getImageFile(imageName2).path
                    bitmap = FileUtils.getBitmap(path)
                    presenter.saveAfterScaling(bitmap!!, imageName2)
                }
                setImageToImageView(imageName2, (findViewById<RoundedImageView>(R.id.img2)))
            }
        } catch (e: Exception) {
            // Any failure while decoding, scaling or displaying ends here.
            UserInterfaceUtils.showInfoDialog(this, "Invalid image! Please try again.", "Error")
        }
    }

    private fun setImageToImageView(fileName: String, view: ImageView) {
        // File names are reused for each retake, so caching is turned off; otherwise Glide could
        // show the earlier image for the same file.
        Glide.with(this).load(presenter.getImageFile(fileName)).apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(view)
    }

    private fun captureImage(imageName: String) {
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        val pickPhoto = Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        val takePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The path is registered with the presenter before getImageFile resolves the file for the
        // camera URI.
        val path = FileUtils.createFile(presenter.folder, imageName + ".png").path
        presenter.saveImageToMap(imageName, path)
        val uri: Uri
        // KitKat and older get a plain file URI. Newer versions get a content URI from
        // FileProvider under the "$packageName.fileprovider" authority.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            uri = Uri.fromFile(presenter.getImageFile(imageName))
        } else {
            uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", (presenter.getImageFile(imageName)))
        }
        // The read flag and EXTRA_OUTPUT let the camera app write the full-size photo into the
        // prepared file.
        takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // The chooser lists gallery apps, and the camera intent is added to it as an extra initial
        // option.
        val chooserIntent = Intent.createChooser(pickPhoto, "Select images from")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(takePhoto))
        // The request code is the trailing digit of the image name
        if (pickPhoto.resolveActivity(this.packageManager) != null) {
            // For example, "file2" ends in '2', so the request code is 2. Nothing is launched if
            // no app can handle the pick intent.
            startActivityForResult(
                    chooserIntent,
                    Integer.parseInt(imageName[imageName.length - 1].toString())
            )
        }
    }

    /**
     * Left empty so the back key does nothing, and the screen closes only through Cancel or a
     * parsed result.
     */
    override fun onBackPressed() {
        // Do not allow back navigation
    }

    /**
     * Intentionally empty, so the failure flag is cleared on resume without any reload here.
     */
    override fun reloadOnConnectionFailure() {
    }

}
