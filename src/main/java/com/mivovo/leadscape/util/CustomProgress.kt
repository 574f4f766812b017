package com.mivovo.leadscape.util

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar

/**
 * Progress dialogs kept by tag: each tag shows at most one dialog, and dismissDialog closes only
 * that tag's dialog. Dismissing a tag that is not showing does nothing.
 */
class CustomProgress private constructor(private val context: Context) {

    private var cancelable = true
    private val dialogs = HashMap<String, Dialog>()

    companion object {
        fun with(context: Context): CustomProgress {
            return CustomProgress(context)
        }
    }

    fun isCancelable(cancelable: Boolean): CustomProgress {
        this.cancelable = cancelable
        return this
    }

    fun showDialog(tag: String) {
        if (dialogs[tag]?.isShowing == true) return
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(context))
        dialog.setCancelable(cancelable)
        dialogs[tag] = dialog
        dialog.show()
    }

    fun dismissDialog(tag: String) {
        val dialog = dialogs.remove(tag)
        if (dialog?.isShowing == true) dialog.dismiss()
    }
}
