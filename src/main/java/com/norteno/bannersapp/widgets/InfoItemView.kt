/*
 * Shows a row with a label, a text, an icon and a divider, inflated from info_item_view and filled
 * from XML attributes. Label and icon can only come from XML, while the text can also be changed
 * later through setText. The divider shows unless the hideDivider attribute is true.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.withStyledAttributes
import kotlinx.android.synthetic.main.info_item_view.view.*

class InfoItemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet?

) : RelativeLayout(context, attrs) {

    init {
        inflate(context, R.layout.info_item_view, this)

        withStyledAttributes(attrs, R.styleable.InfoItemView) {
            if (it.hasValue(R.styleable.InfoItemView_VIIV_label)) {
                setLabel(it.getString(R.styleable.InfoItemView_VIIV_label))
            }
            if (it.hasValue(R.styleable.InfoItemView_VIIV_text)) {
                setText(it.getString(R.styleable.InfoItemView_VIIV_text))
            }
            if (it.hasValue(R.styleable.InfoItemView_VIIV_icon)) {
                // The default of 0 is never used, because the attribute was checked to exist
                // first.
                setIcon(it.getResourceId(R.styleable.InfoItemView_VIIV_icon, 0))
            }
            if (it.getBoolean(R.styleable.InfoItemView_VIIV_hideDivider, false)) {
                // GONE removes the divider from layout as well as hiding it.
                divider.visibility = View.GONE
            }
        }

    }

    private fun setLabel(value: CharSequence?) {
        tvLabel.text = value
    }

    fun setText(value: CharSequence?) {
        tvText.text = value
    }

    private fun setIcon(@DrawableRes value: Int) {
        ivIcon.setImageResource(value)
    }
}
