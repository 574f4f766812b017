/*
 * Shows a splash screen, then after a 2000 ms delay sends the user to the login screen or the main
 * screen, depending on whether an auth token is stored. The delayed runnable first checks four
 * runtime permissions. When any of them is missing, it requests them and navigation waits for
 * onRequestPermissionsResult instead. Both paths end by finishing the splash activity.
 */
package com.mivovo.leadscape.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils

class SplashScreenActivity : AppCompatActivity() {

    private var handler: Handler? = null
    /**
     * Request code passed with requestPermissions and matched in onRequestPermissionsResult;
     * results with any other code are ignored.
     */
    private val MULTIPLE_PERMISSIONS = 10

    internal var navigationRunnable: Runnable = object : Runnable {
        override fun run() {
            // When checkPermissions returns false it has already sent the request, so navigation
            // continues from onRequestPermissionsResult.
            if (checkPermissions())
                determineNavigation()
        }
    }

    private var permissions: Array<String> = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
    }

    override fun onStart() {
        super.onStart()
        // A run still pending from an earlier onStart is dropped, so navigation happens once.
        handler?.removeCallbacks(navigationRunnable)
        handler = Handler()
        // Runs 2000 ms after every onStart.
        handler?.postDelayed(navigationRunnable, 2000)
    }

    private fun determineNavigation() {
        // An empty stored token leads to login; any non-empty value goes to MainActivity without
        // further checks.
        if (SharedPreferencesHelper.getPref(this, Constants.SP_AUTH_TOKEN).isEmpty())
            startActivity(Intent(this, LoginActivity::class.java))
        else
            startActivity(Intent(this, MainActivity::class.java))

        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        try {
            this.finish()
            handler?.removeMessages(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkPermissions(): Boolean {
        val pendingReq = ArrayList<String>()
        // Only permissions not yet granted are requested; when all four are granted, no request is
        // made and true is returned.
        permissions.forEach { p ->
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED)
                pendingReq.add(p)
        }
        if (!pendingReq.isEmpty()) {
            ActivityCompat.requestPermissions(this, pendingReq.toTypedArray(), MULTIPLE_PERMISSIONS)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            var isAllPermissionsGranted = true
            // An empty grantResults array runs no iteration and so counts as all granted.
            for (i in 0..grantResults.lastIndex)
                // The first denial shows one toast and stops the scan, and the user is not sent
                // on.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllPermissionsGranted = false
                    val msg = getString(R.string.insufficient_permissions)
                    UserInterfaceUtils.showToast(this, msg)
                    break
                }
            if (isAllPermissionsGranted)
                determineNavigation()
            // The splash screen finishes whether or not the permissions were granted.
            finish()
        }
    }
}
