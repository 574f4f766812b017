/*
 * Stateless helpers for screens: clearing text fields across a view tree, custom toasts, hiding
 * the keyboard, ordinal and Indian-style amount formatting, dialogs, input errors, dp conversion
 * and status tints. Each method acts only on its arguments, and setErrorAndFocus and removeError
 * switch the same TextInputLayout error state on and off.
 */
package com.mivovo.leadscape.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.PorterDuff
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.mivovo.leadscape.R

import java.util.Locale

object UserInterfaceUtils {

    fun initProgress(context: Context): CustomProgress{
        return CustomProgress.with(context).isCancelable(false)
    }

    /**
     * Empties every EditText at any depth by recursing into each non-empty ViewGroup, while other
     * views keep their content.
     */
    fun resetLayout(group:ViewGroup){
        for (i in 0..group.childCount-1){
            val view=group.getChildAt(i)
            when {
                view is EditText -> view.setText("")
            }
            when {
                view is ViewGroup-> {
                    if (view.childCount > 0) {
                        resetLayout(view)
                    }
                }
            }
        }
    }

    fun showToast(context: Context,message:String){
        val toastView= View.inflate(context,R.layout.custom_toast,null)
        val tv=toastView.findViewById<TextView>(R.id.toast_msg)
        tv.text=message
        val toast=Toast(context)
        toast.setView(toastView)
        // The 50 offset is in raw pixels, not dp, so the gap looks smaller on denser screens.
        toast.setGravity(Gravity.BOTTOM,0,50)
        toast.show()
    }

    //Hide keyboard
    fun hideSoftKeyboard(activity: Activity){
        val view = activity.currentFocus
        if (view != null){
            val inputMethodManager=activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken,0)
        }
    }

    /**
     * The teens are checked before the last digit: 112 gives 112th, 23 gives 23rd, and null gives
     * an empty string.
     */
    fun getOrdinal(n:Int?): String{
        if (n == null) return ""
        val ordinals= arrayOf("th","st","nd","rd","th","th","th","th","th","th")
        return when(n.rem(100)){
            11,12,13->n.toString()+"th"
            else -> n.toString()+ordinals[n.rem(10)]
        }
    }
    /**
     * Trace for 1234567.891: formatting gives 1234567.89 and the regex splits off three digits
     * plus decimals as 1234,567.89. The loop then cuts two digits at a time to 12,34,567.89 until
     * the lead group is under three digits, and the decimals are dropped, giving 12,34,567.
     * Negatives keep them: -1234.5 gives -1,234.50.
     */
    fun formatLacs(value:Double):String{
        // Below 1000 the regex cannot match, so 5.0 comes back as 5.
        var text=String.format(Locale.UK,"%1.2f",Math.abs(value))
                .replace("(.+)(...\\...)".toRegex(),"$1,$2")
        // insert Indian-style grouping commas every two digits
        while (text.matches("\\d{3,},.+".toRegex())) {
            text=text.replace("(\\d+)(\\d{2},.+)".toRegex(),"$1,$2")
        }
        return when{
            value<0 ->"-$text"
            else ->text.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
    }

    fun showInfoDialog(ctx: Context, msg: String, title: String) {
        val builder = AlertDialog.Builder(ctx)
        builder.setTitle(title)
        builder.setCancelable(false)
        builder.setMessage(msg)
        // It is not cancelable, so OK is the only way to close it.
        builder.setPositiveButton("OK") { di, _ -> di.dismiss() }
        builder.show()
    }
    fun setErrorAndFocus(textInputLayout: TextInputLayout,message:String){
        textInputLayout.clearFocus()
        textInputLayout.requestFocus()
        textInputLayout.isErrorEnabled=true
        textInputLayout.error=message
    }
    fun removeError(textInputLayout: TextInputLayout){
        // Disabling error mode after clearing also removes the space reserved for the message.
        if (textInputLayout.isErrorEnabled){
            textInputLayout.error=null
            textInputLayout.isErrorEnabled=false
        }
    }

    fun showConfirmationDialog(context: Context,title:String,alertMessage: String,textPositive:String,textNegative:String,positiveClick:DialogInterface.OnClickListener?,negativeClick: DialogInterface.OnClickListener?){
        val builder=android.support.v7.app.AlertDialog.Builder(context)
        builder.setTitle(title)
        // The dialog closes only through a button, and a null listener still dismisses it.
        builder.setCancelable(false)
        builder.setMessage(alertMessage)
        builder.setPositiveButton(textPositive,positiveClick)
        builder.setNegativeButton(textNegative,negativeClick)

        builder.show()
    }
    fun showConfirmationDialogWithView(context: Context,title:String,alertMessage: String,textPositive:String,textNegative:String,positiveClick:DialogInterface.OnClickListener?,negativeClick: DialogInterface.OnClickListener?,alertLayout: View){
        val builder=android.support.v7.app.AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setCancelable(false)
        builder.setPositiveButton(textPositive,positiveClick)
        builder.setNegativeButton(textNegative,negativeClick)
        builder.setView(alertLayout)
        builder.show()
    }
    /**
     * The result is truncated: 1.5dp at density 2.625 is 3.9375 and becomes 3.
     */
    fun dpToPx(dp: Float, r: Resources): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            r.displayMetrics
        ).toInt()
    }

    fun focusView(v: View){
        v.isFocusableInTouchMode=true
        // Replaces any existing focus listener. When the attached view gains focus it fires its
        // click, so the first tap on a touch-focusable view acts as a click.
        v.onFocusChangeListener= View.OnFocusChangeListener { _, focused ->
            if (focused){
                if (v.windowToken!=null){
                    v.performClick()
                }
            }
        }
    }

    fun setLeadStatusColor(context: Context, view: View, status: String) {
        // Matching ignores case, and an unknown status leaves the current filter in place.
        // MULTIPLY tints the drawable instead of replacing it.
        when (status.toLowerCase()) {
            "converted" -> view.background.setColorFilter(ContextCompat.getColor(context, R.color.colorConverted), PorterDuff.Mode.MULTIPLY)
            "hot" -> view.background.setColorFilter(ContextCompat.getColor(context, R.color.colorHot), PorterDuff.Mode.MULTIPLY)
            "cold" -> view.background.setColorFilter(ContextCompat.getColor(context, R.color.colorCold), PorterDuff.Mode.MULTIPLY)
            "lead" -> view.background.setColorFilter(ContextCompat.getColor(context, R.color.colorLead), PorterDuff.Mode.MULTIPLY)
            "warm" -> view.background.setColorFilter(ContextCompat.getColor(context, R.color.colorWarm), PorterDuff.Mode.MULTIPLY)
            "dropped" -> view.background.setColorFilter(ContextCompat.getColor(context, R.color.colorDropped), PorterDuff.Mode.MULTIPLY)
        }
    }
}
