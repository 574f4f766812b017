/*
 * Turns on AppCompat's vector drawable support for resources once, when the application starts.
 */
package com.mivovo.leadscape

import android.app.Application
import android.support.v7.app.AppCompatDelegate

class LeadscapeApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
