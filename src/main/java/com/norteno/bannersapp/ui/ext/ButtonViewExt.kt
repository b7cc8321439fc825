/*
 * Extensions that let a ButtonView take a no-argument lambda as its click action and a string
 * resource id as its text.
 */
package com.norteno.bannersapp.ui.ext

import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.widgets.ButtonView

/**
 * Wraps the listener so callers can pass a plain no-argument lambda.
 */
fun ButtonView.bindClickAction(
        action: () -> Unit) {
    this.setOnButtonClickListener { action() }
}

fun ButtonView.setTextFromResource(resId: Int) {
    setText(getString(resId))
}
