/*
 * Styles a text view as an error message in init, with the error colour and size and an ic_error
 * icon at the end, set apart by a fixed padding.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.getDrawable
import com.norteno.bannersapp.extensions.setEndDrawable

class ErrorTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        setTextColor(getColor(R.color.viewErrorText))
        // The dimension is applied in raw pixels, so it is not scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.viewErrorText))

        setEndDrawable(getDrawable(R.drawable.ic_error)!!)
        compoundDrawablePadding = getDimenPixel(R.dimen.viewErrorTextDrawablePadding)
    }
}
