/*
 * A settings row that inflates its own layout into itself and shows a title, marking the checked
 * state by showing an icon and switching the title color. Construction inflates first and then
 * tunes the layout transition of the first inflated child, so toggling the icon animates the row.
 */
package com.norteno.bannersapp.widgets

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor

class SettingsItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val textColorDefault = getColor(R.color.viewSettingsChooserItemTextDefault)
    private val textColorSelected = getColor(R.color.viewSettingsChooserItemTextSelected)

    init {
        // Inflation must come before setupTransitions, which reads child 0 of this view.
        View.inflate(context, R.layout.view_settings_item, this)
        setupTransitions()
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).apply { text = title }
    }

    fun setChecked(checked: Boolean) {
        findViewById<AppCompatImageView>(R.id.ivIcon).apply {
            // GONE takes the icon out of layout, which is what fires the DISAPPEARING and
            // CHANGE_DISAPPEARING transitions set up below.
            visibility = if (checked) VISIBLE else GONE
        }
        findViewById<TextView>(R.id.tvTitle).apply {
            setTextColor(if (checked) textColorSelected else textColorDefault)
        }
    }

    /**
     * Expects the first child to be a ViewGroup that already has a layout transition.
     */
    private fun setupTransitions() {
        (getChildAt(0) as ViewGroup).layoutTransition.apply {
            setStartDelay(LayoutTransition.APPEARING, 50)
            setDuration(LayoutTransition.APPEARING, 100)

            // Zero duration makes the icon vanish at once while the remaining views slide over 100
            // ms.
            setDuration(LayoutTransition.DISAPPEARING, 0)

            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 100)
            setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, DecelerateInterpolator())
        }
    }

}
