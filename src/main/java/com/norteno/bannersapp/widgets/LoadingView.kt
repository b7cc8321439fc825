/*
 * Full-screen loading overlay: a centered progress spinner on a frame that blocks touches to views
 * beneath it.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

class LoadingView(
    ctx: Context,
    attr: AttributeSet?
) : FrameLayout(ctx, attr) {

    init {
        // A clickable view consumes touch events, so taps do not pass through to views underneath.
        isClickable = true
        addView(
            ProgressBar(context),
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
        )
    }

    fun setLoadingVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so the hidden overlay takes no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
