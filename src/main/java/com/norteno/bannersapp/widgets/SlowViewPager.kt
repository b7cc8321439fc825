/*
 * A ViewPager whose page-change scroll can be given a fixed duration by swapping in, through
 * reflection, a scroller that ignores the duration the pager asks for. If the private field can't
 * be found or set, the error is printed and the pager keeps its current scroller.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class SlowViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Each call installs a new scroller, so the duration can be changed later.
     */
    fun setDurationScroll(duration: Int) {
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller").apply {
                isAccessible = true
            }
            scrollerField.set(this, DurationScroller(context, duration))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class DurationScroller(
            context: Context,
            private val duration: Int
    ) : Scroller(context, DecelerateInterpolator()) {

        // Always scrolls with the configured duration, ignoring the requested one
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }

    }

}
