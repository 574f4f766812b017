/*
 * Shown when a fetch finds no network. It records Constants.SP_RECENT_CONNECTION_FAILURE as true
 * as soon as it opens. Retry closes the screen only once a network is available and leaves the
 * flag true. Cancel resets the flag to false and closes the screen.
 */
package com.mivovo.leadscape.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_no_connection.*

class NoConnectionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_connection)
        SharedPreferencesHelper.addPref(
            this,
            Constants.SP_RECENT_CONNECTION_FAILURE, true
        )
        btnRetry.setOnClickListener {
            // Retry stays on this screen and shows a toast for as long as no network is available.
            if(NetworkUtil.isNetworkAvailable(this)){
                finish()
            }else{
                UserInterfaceUtils.showToast(
                    this
                    ,resources.getString(R.string.no_connection)
                )
            }
        }
        btnCancel.setOnClickListener{
            // Only Cancel clears the flag, so code that reads it can tell a cancel apart from a
            // successful retry.
            SharedPreferencesHelper.addPref(
                this,
                Constants.SP_RECENT_CONNECTION_FAILURE, false
            )
            finish()
        }
    }
}
