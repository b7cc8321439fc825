/*
 * Rejects an edit unless the inserted text alone fully matches the regular expression of the
 * chosen FilterType; the existing field text is never checked.
 */
package com.norteno.bannersapp.filters

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class PatternInputFilter(field: FilterType) : InputFilter {

    enum class FilterType(val pattern: String) {

        FIRST_OR_LAST_NAME("[\\p{L}'\\s-]*"),

        USERNAME("[a-zA-Z0-9-_@.]*"),

        WALLER_NUMBER("[a-zA-Z0-9]*");
    }

    private val pattern: Pattern = Pattern.compile(field.pattern)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Each pattern ends in *, so an empty source, as sent for a deletion, matches and the edit
        // is kept.
        val matches = pattern.matcher(source).matches()
        // Null keeps the edit as typed, while an empty string drops all of the inserted text.
        return if (matches) {
            null
        } else {
            ""
        }
    }
}
