/*
 * Inflates a layout into this LinearLayout and sets its text view from the `liv_text` XML
 * attribute.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.withStyledAttributes

class ListItemView constructor(
    ctx: Context,
    attr: AttributeSet? = null
) : LinearLayout(ctx, attr) {

    init {
        // `View.inflate` with this view as root attaches the layout and returns this view, so
        // `findViewById` searches the inflated children.
        View.inflate(ctx, R.layout.view_list_item, this).run {

            // `!!` throws if the layout has no `textView` id.
            val textView = this.findViewById<AppCompatTextView>(R.id.textView)!!

            withStyledAttributes(attr, R.styleable.ListItemView) {

                // index 0: item text
                textView.text = it.getString(R.styleable.ListItemView_liv_text)
            }
        }
    }
}
