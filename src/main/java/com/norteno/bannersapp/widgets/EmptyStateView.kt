/*
 * Inflates an image, a message and an optional button from view_empty_state and fills them from
 * the esv_ attributes. The button is hidden when esv_buttonText is absent, and fadeIn passes the
 * whole view to ViewFader with 0f and 1f.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.animation.ViewFader
import com.norteno.bannersapp.extensions.getDrawable
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.withStyledAttributes
import kotlinx.android.synthetic.main.view_empty_state.view.*

class EmptyStateView(context: Context, set: AttributeSet?) : LinearLayout(context, set) {

    init {
        // The inflated children are attached to this layout, so the synthetic imageView, textView
        // and buttonView are found within it.
        LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true)

        withStyledAttributes(set, R.styleable.EmptyStateView) {
            imageView.setImageDrawable(getDrawable(it.getResourceId(R.styleable.EmptyStateView_esv_image, 0)))

            textView.text = it.getString(R.styleable.EmptyStateView_esv_message)

            if (it.hasValue(R.styleable.EmptyStateView_esv_buttonText)) {
                buttonView.setText(it.getString(R.styleable.EmptyStateView_esv_buttonText)!!)
            } else {
                buttonView.hide()
            }
        }
    }

    fun setOnButtonClickListener(listener: () -> Unit) {
        buttonView.setOnButtonClickListener {
            listener()
        }
    }

    /**
     * Shows the empty state with a fade in animation
     */
    fun fadeIn() = ViewFader.fadeView(this, 0f, 1f)
}
