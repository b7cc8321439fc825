/*
 * Wraps TextWatcher so callers pass one lambda that gets the field's text as a String, either
 * during each change or after it, with the other callbacks left empty.
 */
package com.norteno.bannersapp.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Each call adds another watcher instead of replacing one, so calling it twice runs both actions
 * on every edit.
 */
fun EditText.addOnTextChanged(action: (text: String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs on every change, including setText, and passes null text on as an empty string.
            action(s?.toString() ?: "")
        }
    })
}

fun EditText.addAfterTextChanged(action: (text: String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Gets the whole text once the edit is applied; null becomes an empty string.
            action(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}
