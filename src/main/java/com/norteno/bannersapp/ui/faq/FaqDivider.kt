/*
 * A vertical list divider that uses the app's FAQ divider drawable.
 */
package com.norteno.bannersapp.ui.faq

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.norteno.bannersapp.R

class FaqDivider(context: Context) : DividerItemDecoration(context, VERTICAL) {

    init {
        // The `!!` makes construction throw if the drawable cannot be resolved.
        setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_faq)!!)
    }
}
