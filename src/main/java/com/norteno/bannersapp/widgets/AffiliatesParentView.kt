/*
 * Shows a referral-parent line with the parent's name in bold, and passes clicks on the close
 * button to a callback. The layout is inflated into this view in init, so both setters look up
 * their child views within it.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norteno.bannersapp.R

class AffiliatesParentView(context: Context, attributes: AttributeSet?) :
        LinearLayout(context, attributes) {

    init {
        View.inflate(context, R.layout.view_affiliates_parent, this)
    }

    fun setParent(parent: String) {
        // wrap parent with bold to display
        val fullDescription = resources.getString(R.string.referral_parent, parent)

        // indexOf finds the first occurrence, so if the template text already contains the name
        // earlier, that earlier occurrence is the one made bold.
        val start = fullDescription.indexOf(parent)
        val end = start + parent.length

        val descriptionSpannable =
                SpannableStringBuilder(fullDescription).apply {
                    // The inclusive flags make text later inserted at either edge of the span bold
                    // as well.
                    setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }

        findViewById<AppCompatTextView>(R.id.tvParent).text = descriptionSpannable
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        // Each call replaces the previous click listener on the close button.
        findViewById<AppCompatImageView>(R.id.btnCloseParent).setOnClickListener {
            listener()
        }
    }
}
