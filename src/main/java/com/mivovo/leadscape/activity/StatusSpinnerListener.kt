package com.mivovo.leadscape.activity

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import com.mivovo.leadscape.util.UserInterfaceUtils

/**
 * The picked status is read from the spinner when the lead is checked and sent; picking one only
 * hides the keyboard, as picking a state or a city does.
 */
class StatusSpinnerListener : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (parent?.context as? Activity)?.let { UserInterfaceUtils.hideSoftKeyboard(it) }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
