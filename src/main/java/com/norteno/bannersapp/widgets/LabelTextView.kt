/*
 * Shows a label and a text from view_label_text, both taken from XML attributes, with only the
 * text changeable later through setText.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.withStyledAttributes
import kotlinx.android.synthetic.main.view_label_text.view.*

class LabelTextView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_label_text, this)

        // Each attribute is applied only when present, so a missing one leaves the layout's own
        // text in place.
        withStyledAttributes(attrs, R.styleable.LabelTextView) {
            if (it.hasValue(R.styleable.LabelTextView_viewLTV_label)) {
                tvLabel.text = it.getString(R.styleable.LabelTextView_viewLTV_label)
            }
            if (it.hasValue(R.styleable.LabelTextView_viewLTV_text)) {
                tvText.text = it.getString(R.styleable.LabelTextView_viewLTV_text)
            }
        }
    }

    // Passing null clears the text.
    fun setText(value: CharSequence?) {
        tvText.text = value
    }
}
