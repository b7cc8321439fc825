/*
 * Extension for the app's InputLayout that appends a PatternInputFilter.
 */
package com.norteno.bannersapp.extensions

import android.text.InputFilter
import com.norteno.bannersapp.filters.PatternInputFilter
import com.norteno.bannersapp.widgets.InputLayout

/**
 * Adds to the existing filters instead of replacing them. Does nothing when editText is null.
 */
fun InputLayout.addFilter(field: PatternInputFilter.FilterType) {
    val filters: MutableList<InputFilter> = (editText?.filters ?: arrayOf()).toMutableList()
    filters.add(PatternInputFilter(field))
    // filters is an array, so a new one is assigned; calling this twice adds two filters of the
    // same type.
    editText?.filters = filters.toTypedArray()
}
