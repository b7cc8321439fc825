package com.norteno.bannersapp.filters

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

/**
 * Accepts a keystroke only if appending it to the field's full text still forms a number with at
 * most two decimals.
 */
class NumericInputFilter : InputFilter {

    // A number with at most two digits after the decimal point
    private val pattern = Pattern.compile("\\d+(\\.\\d{0,2})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The inserted text is always appended after the whole current text. For example, "12.3"
        // plus "4" gives "12.34", which passes, while "12.34" plus "5" fails.
        val matches = pattern.matcher(
            StringBuilder()
                .append(dest)
                .append(source)
                .toString()
        ).matches()
        // Returning null keeps the input unchanged, and "" drops it.
        return if (matches) {
            null
        } else {
            ""
        }
    }

}
