/*
 * Shows a description and a value as two text views inflated from view_history_item_content and
 * filled from the hicv_ attributes at construction. Afterwards, callers can change the value's
 * text, colour and end icon, while the description is set only from XML.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.setEndDrawable
import com.norteno.bannersapp.extensions.withStyledAttributes

class HistoryItemContentView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val descriptionView: TextView
    private val valueView: TextView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_history_item_content, this, true)

        // inflate with attachToRoot true returns this layout, so the lookups search its new
        // children.
        descriptionView = rootView.findViewById(R.id.tvDescription)
        valueView = rootView.findViewById(R.id.tvValue)

        withStyledAttributes(attrs, R.styleable.HistoryItemContentView) {
            // Each setter runs only when its attribute is present, so the layout file's defaults
            // stay otherwise. A null string falls back to empty.
            if (it.hasValue(R.styleable.HistoryItemContentView_hicv_description)) {
                setDescription(it.getString(R.styleable.HistoryItemContentView_hicv_description) ?: "")
            }
            if (it.hasValue(R.styleable.HistoryItemContentView_hicv_value)) {
                setValue(it.getString(R.styleable.HistoryItemContentView_hicv_value) ?: "")
            }
            if (it.hasValue(R.styleable.HistoryItemContentView_hicv_valueColor)) {
                // The 0 default is never used, because hasValue was checked first.
                setValueColor(it.getColor(R.styleable.HistoryItemContentView_hicv_valueColor, 0))
            }
        }
    }

    private fun setDescription(description: String) {
        descriptionView.text = description
    }

    fun setValue(value: String) {
        valueView.text = value
    }

    fun setValueColor(@ColorInt color: Int) {
        valueView.setTextColor(color)
    }

    @Suppress("unused")
    fun setValueIcon(icon: Drawable) {
        valueView.setEndDrawable(icon)
    }
}
