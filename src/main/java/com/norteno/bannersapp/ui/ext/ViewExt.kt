/*
 * Shows the view when true, otherwise uses GONE so it also takes no layout space.
 */
package com.norteno.bannersapp.ui.ext

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
