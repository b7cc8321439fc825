/*
 * Hides the soft keyboard for whichever view has focus in an activity.
 */
package com.norteno.bannersapp.banner

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {
    fun hideKeyboard(activity: Activity) {
        // Returns quietly if there is no focused view, no window token or no input method service.
        val view = activity.currentFocus ?: return
        val token = view.windowToken ?: return
        val inputMethodManager = getInputMethodManager(activity) ?: return
        inputMethodManager.hideSoftInputFromWindow(token, 0)
    }

    private fun getInputMethodManager(context: Context) =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
