/*
 * Sets, clears and tints a TextView's compound drawables and colors one substring of its text. The
 * start and end setters pass null for every other side, so each call replaces all four drawables
 * with at most one.
 */
package com.norteno.bannersapp.extensions

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

fun TextView.setStartDrawable(drawable: Drawable?) {
    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setEndDrawable(drawable: Drawable?) {
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun TextView.clearDrawables() {
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}

fun TextView.tintDrawables(@ColorInt color: Int) {
    this.compoundDrawables.forEach { drawable ->
        drawable?.let {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same resource.
            it.mutate()
            DrawableCompat.setTint(it, color)
        }
    }
}

fun TextView.highlightSpan(fulltext: String, span: String, @ColorInt color: Int) {
    // The SPANNABLE buffer type is what makes the cast to Spannable below work.
    this.setText(fulltext, TextView.BufferType.SPANNABLE)
    val spans = this.text as Spannable
    // Only the first match is colored: with "Pay now" and "now", the index is 4 and the span
    // covers 4 to 7. If span is absent, the index is -1 and setSpan throws.
    val index = fulltext.indexOf(span)
    spans.setSpan(
        ForegroundColorSpan(color),
        index,
        index + span.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}
