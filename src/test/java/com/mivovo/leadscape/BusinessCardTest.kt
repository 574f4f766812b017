/*
 * Drives the business-card screen under Robolectric, from sign-in through to the filled Add lead
 * form. openCardScreen walks from Main to Add lead and taps the upload icon. It also registers a
 * gallery activity for ACTION_PICK of images before the card screen is taken, so the chooser has a
 * pick target. pick taps an image view, takes the chooser the card screen started for a result,
 * and sends back whatever result the given answer builds. camera is one such answer: it writes the
 * card image to the output Uri that the camera intent carries. The tests check that two pictures
 * plus Submit fill five Add lead fields, that Submit with no picture gives a toast, and that
 * Cancel deletes the saved picture folder.
 */
package com.mivovo.leadscape

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mivovo.leadscape.activity.AddLeadActivity
import com.mivovo.leadscape.activity.BusinessCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BusinessCardTest {

    /**
     * This is a getter, so Environment is asked for the storage root on every read instead of once
     * when the test object is built.
     */
    private val saved get() = File(Environment.getExternalStorageDirectory(), "Leadscape/BusinessCard")

    /**
     * Opens a new stream on the card.png test resource on every call, because each stream is used
     * up once it is copied. The !! fails the test at once if the resource is missing.
     */
    private fun card() = javaClass.getResourceAsStream("/card.png")!!

    /** Signs in, opens Add lead from Main and taps its upload icon: the business-card screen. */
    private fun openCardScreen(): Pair<AddLeadActivity, BusinessCardActivity> {
        val main = Session.signIn()
        main.findViewById<View>(R.id.btnAddLead).performClick()
        val addLead = Host.next(main) as AddLeadActivity
        addLead.findViewById<View>(R.id.uploadDoc).performClick()
        // The phone has a gallery that answers the chooser's pick.
        val gallery = ComponentName("com.example.gallery", "com.example.gallery.Pick")
        // The gallery component is added before its filter is attached. With the filter, a query
        // for ACTION_PICK with an image type resolves to this activity.
        shadowOf(addLead.packageManager).addActivityIfNotPresent(gallery)
        shadowOf(addLead.packageManager).addIntentFilterForActivity(gallery, IntentFilter(Intent.ACTION_PICK).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*")
        })
        // Add lead is returned as well, because the card screen's result is later handed to it by
        // the test.
        return Pair(addLead, Host.next(addLead) as BusinessCardActivity)
    }

    /** Taps [image], then answers the chooser that it opened with [answer] as the picked or captured picture. */
    private fun pick(card: BusinessCardActivity, image: Int, answer: (Intent) -> Intent) {
        card.findViewById<View>(image).performClick()
        // nextStartedActivityForResult takes the card screen's latest request for a result. Its
        // intent, the chooser, is passed back to receiveResult unchanged so the result is matched
        // to that request.
        val chooser = shadowOf(card).nextStartedActivityForResult.intent
        shadowOf(card).receiveResult(chooser, Activity.RESULT_OK, answer(chooser))
    }

    /** The camera of the chooser writes the card to the output that the app asked for (its provider's root is external storage). */
    private fun camera(chooser: Intent): Intent {
        // The camera intent is the first of the chooser's initial intents. If the app put none
        // there, the !! or the cast fails the test.
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Maps the output Uri back to a file by keeping the path after "/external_files/" under
        // external storage. For example, a path "/external_files/Leadscape/BusinessCard/file1.png"
        // becomes the file file1.png inside the saved folder.
        File(Environment.getExternalStorageDirectory(), output.path!!.substringAfter("/external_files/")).outputStream().use { card().copyTo(it) }
        // The result intent is empty, so the app has to read the picture from the file it named in
        // EXTRA_OUTPUT.
        return Intent()
    }

    @Test
    fun cardPicturesFillTheAddLeadForm() {
        val (addLead, card) = openCardScreen()
        // The front from the gallery as a content Uri, the back from the camera.
        val picked = Uri.parse("content://media/external/images/media/7")
        // Robolectric's content resolver serves the card bytes for this Uri, so the gallery answer
        // needs no media store entry.
        shadowOf(card.contentResolver).registerInputStream(picked, card())
        pick(card, R.id.img1) { Intent().setData(picked) }
        pick(card, R.id.img2, ::camera)
        // Each image view must end up with a drawable: img1 from the gallery Uri and img2 from the
        // camera file.
        assertTrue(Host.idle {
            card.findViewById<ImageView>(R.id.img1).drawable != null && card.findViewById<ImageView>(R.id.img2).drawable != null
        })
        card.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(Host.idle { card.isFinishing })
        // Android hands the result back to Add lead.
        shadowOf(addLead).receiveResult(card.intent, shadowOf(card).resultCode, shadowOf(card).resultIntent)
        fun field(id: Int) = addLead.findViewById<EditText>(id).text.toString()
        assertEquals("Jane Smith", field(R.id.etSingleContact))
        assertEquals("Acme Technologies Pvt Ltd", field(R.id.etClientName))
        assertEquals("+91 98765 43210", field(R.id.etContact))
        assertEquals("jane.smith@acme.example", field(R.id.etEmail))
        assertEquals("Sales Manager", field(R.id.etDesignation))
    }

    @Test
    fun submitWithoutPictureAsksForImagesAndCancelDeletesThePictures() {
        val (_, card) = openCardScreen()
        card.findViewById<View>(R.id.btnSubmit).performClick()
        Host.idle()
        // The toast has a custom view, so its text is read from the toast_msg TextView inside that
        // view.
        assertEquals("Please select images.", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_msg).text)
        assertFalse(card.isFinishing)
        pick(card, R.id.img1, ::camera)
        assertTrue(Host.idle { card.findViewById<ImageView>(R.id.img1).drawable != null })
        // The camera picture for img1 is kept as file1.png in the saved folder.
        assertTrue(File(saved, "file1.png").isFile)
        card.findViewById<View>(R.id.btnCancel).performClick()
        // Cancel removes the whole folder, not just the file, and finishes the screen.
        assertFalse(saved.exists())
        assertTrue(card.isFinishing)
    }
}
