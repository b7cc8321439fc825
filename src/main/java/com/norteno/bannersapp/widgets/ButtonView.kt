/*
 * Inflates either the primary or the secondary button layout, chosen by an XML style attribute,
 * and shows a label from `bv_text`, which defaults to the app name.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.extensions.withStyledAttributes

class ButtonView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    private val textView: TextView

    init {
        var layoutId = R.layout.view_button_primary
        var text = getString(R.string.app_name)
        withStyledAttributes(attrs, R.styleable.ButtonView) {
            if (it.hasValue(R.styleable.ButtonView_bv_text)) {
                text = it.getString(R.styleable.ButtonView_bv_text)!!
            }
            // Style 2 picks the secondary layout; 1 or any other value keeps the primary one.
            if (it.getInt(R.styleable.ButtonView_bv_style, 1) == 2) {
                layoutId = R.layout.view_button_secondary
            }
        }
        // Inflation must follow the attribute reads because `layoutId` depends on them, and
        // `textView` must be found before `setText`.
        inflate(context, layoutId, this)
        textView = findViewById(R.id.textView)
        setText(text)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setOnButtonClickListener(listener: (ButtonView) -> Unit) {
        // Replaces any click listener already set on the whole frame.
        setOnClickListener {
            listener(this)
        }
    }
}
