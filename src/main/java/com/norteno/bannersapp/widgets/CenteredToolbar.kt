/*
 * A Toolbar that shows its title in its own horizontally centered text view instead of the
 * built-in one. That text view is single-line and ellipsized at the end. It is created and added
 * on the first `setTitle`, later calls only change its text, and `getTitle` reads it back. Each
 * `setTitle` passes null to the base class so the default title stays empty.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat
import com.norteno.bannersapp.R

class CenteredToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    private var titleView: AppCompatTextView? = null

    /**
     * Returns empty text until `setTitle` has created the title view.
     */
    override fun getTitle(): CharSequence {
        return if (titleView == null) {
            ""
        } else {
            titleView?.text ?: ""
        }
    }

    override fun setTitle(title: CharSequence?) {
        if (titleView == null) {
            // Created only once; the null check keeps repeated calls from adding more views.
            titleView = AppCompatTextView(context).apply {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                TextViewCompat.setTextAppearance(
                    this,
                    R.style.CenteredToolbarTextAppearence
                )
                addView(
                    this,
                    Toolbar.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Centers the title across the toolbar regardless of the navigation icon's
                        // width.
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                )
            }
        }
        titleView?.text = title
        // Clearing the base title keeps the built-in title from showing next to the centered one.
        super.setTitle(null)
    }

    override fun setNavigationIcon(resId: Int) {
        // A resource id of 0 goes to the null overload, which removes the icon instead of loading
        // resource 0.
        if (resId == 0) {
            super.setNavigationIcon(null)
        } else {
            super.setNavigationIcon(resId)
        }
    }
}
