package com.mivovo.leadscape

import android.widget.AutoCompleteTextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: runs the app in its host and prints the screen where it lands. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val landed = Host.launch()
        Host.idle { landed.findViewById<AutoCompleteTextView>(R.id.domain)?.adapter != null }
        println(Host.screen(landed))
    }
}
