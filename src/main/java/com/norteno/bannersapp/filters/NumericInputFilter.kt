package com.norteno.bannersapp.filters

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

/**
 * Accepts an edit only if the field's text after it still forms a number with at most two
 * decimals.
 */
class NumericInputFilter : InputFilter {

    // A number with at most two digits after the decimal point
    private val pattern = Pattern.compile("\\d+(\\.\\d{0,2})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The inserted text replaces dest[dstart, dend). For example, "12.3" plus "4" gives "12.34",
        // which passes, while "12.34" plus "5" at the end fails.
        val matches = pattern.matcher(
            StringBuilder(dest)
                .replace(dstart, dend, source.subSequence(start, end).toString())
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
