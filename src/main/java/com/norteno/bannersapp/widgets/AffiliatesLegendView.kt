/*
 * Builds a horizontal row of five legend entries. Each entry is a text view with a dot drawable
 * tinted in its level's colour. Text colour, text size, drawable padding and margin start as
 * resource defaults. XML attributes can then override them in init, before any entry is built,
 * because the entries read these fields when they are created. Changing items after construction
 * does not rebuild the row.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.getDrawable
import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.extensions.setStartDrawable
import com.norteno.bannersapp.extensions.tintDrawables
import com.norteno.bannersapp.extensions.withStyledAttributes

class AffiliatesLegendView(context: Context, attributes: AttributeSet?) :
        LinearLayout(context, attributes) {

    /**
     * Each of these four defaults is replaced only when the matching XML attribute is present.
     */
    private var legendPadding: Int = getDimenPixel(R.dimen.itemStructureLegendPadding)
    private var legendMargin: Int = getDimenPixel(R.dimen.itemStructureLegendMargin)
    private var legendTextColor: Int = getColor(R.color.toolbarTextBlack)
    private var legendTextSize: Int = getDimenPixel(R.dimen.itemStructureLegendTextSize)

    /**
     * Each pair holds a label and a colour resource id, not a resolved colour. The id is resolved
     * through getColor when the entry is built.
     */
    val items: ArrayList<Pair<String, Int>> = arrayListOf(
            Pair(getString(R.string.structure_level_1), R.color.structureLevel1),
            Pair(getString(R.string.structure_level_2), R.color.structureLevel2),
            Pair(getString(R.string.structure_level_3), R.color.structureLevel3),
            Pair(getString(R.string.structure_level_4), R.color.structureLevel4),
            Pair(getString(R.string.structure_level_5), R.color.structureLevel5)
    )

    init {
        // These reads must come before the loop below, because createLegendView copies the fields
        // into each new text view.
        withStyledAttributes(attributes, R.styleable.AffiliatesLegendView) {
            if (it.hasValue(R.styleable.AffiliatesLegendView_alv_textColor)) {
                legendTextColor =
                        it.getColor(R.styleable.AffiliatesLegendView_alv_textColor, Color.BLACK)
            }

            if (it.hasValue(R.styleable.AffiliatesLegendView_alv_textSize)) {
                legendTextSize = it.getDimensionPixelSize(R.styleable.AffiliatesLegendView_alv_textSize, 0)
            }

            if (it.hasValue(R.styleable.AffiliatesLegendView_alv_drawablePadding)) {
                legendPadding = it.getDimensionPixelSize(R.styleable.AffiliatesLegendView_alv_drawablePadding, 0)
            }

            if (it.hasValue(R.styleable.AffiliatesLegendView_alv_margin)) {
                legendMargin = it.getDimensionPixelSize(R.styleable.AffiliatesLegendView_alv_margin, 0)
            }
        }

        // create legend
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // Every entry, including the first, gets legendMargin as its start margin, so the row
        // begins with that gap.
        items.forEach { legend ->
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { marginStart = legendMargin }

            addView(createLegendView().apply {
                text = legend.first
                // The tint is applied after createLegendView has set the dot as the start
                // drawable, so the dot is coloured.
                tintDrawables(getColor(legend.second))
            }, layoutParams)
        }
    }

    private fun createLegendView() =
            AppCompatTextView(context).apply {
                setTextColor(legendTextColor)
                // legendTextSize is already in pixels, so it is set with COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, legendTextSize.toFloat())
                compoundDrawablePadding = legendPadding
                // The qualified receiver resolves the drawable through the legend view rather than
                // through the new text view that apply makes the receiver.
                setStartDrawable(this@AffiliatesLegendView.getDrawable(R.drawable.ic_structure_dot))
            }
}
