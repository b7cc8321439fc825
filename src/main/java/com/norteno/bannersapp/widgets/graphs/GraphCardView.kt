/*
 * A card that inflates its own layout and shows a date range, a currency-formatted total and a
 * GraphView of points. Week taps are passed straight through to the inner graph. setColor tints
 * the content background, and GraphPageTransformer calls it on every scroll frame to fade side
 * cards toward another colour.
 */
package com.norteno.bannersapp.widgets.graphs

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.extensions.getColor
import kotlinx.android.synthetic.main.view_graph_card.view.*
import java.util.Locale

class GraphCardView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_graph_card, this, true)
        // The centered card is never recoloured by GraphPageTransformer, so it starts in the card colour.
        setColor(getColor(R.color.viewHistoryGraphCardBackground))
    }

    fun setDateRange(dateFrom: String, dateTo: String) {
        tvDate.text = String.format(Locale.getDefault(), "%s-%s", dateFrom, dateTo)
    }

    fun setAmount(amount: Long) {
        tvAmount.text = AmountFormatter.format(amount, AmountFormatter.Currency.FND)
    }

    fun setValues(values: List<Int>) {
        graphView.setValues(values)
    }

    /**
     * MULTIPLY scales the drawable's own pixels by the colour rather than replacing them, so the
     * background's shape and shading stay visible under the tint.
     */
    fun setColor(color: Int) {
        layoutContent.background.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    fun setOnWeekClickListener(listener: (Int) -> Unit) {
        graphView.setOnWeekClickListener(listener)
    }

}
