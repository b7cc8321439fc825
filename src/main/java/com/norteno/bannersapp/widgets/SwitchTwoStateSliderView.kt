/*
 * A two-position sliding switch: a half-width thumb bitmap is drawn over a background drawable and
 * stops at either end. Each layout runs LayoutChangeListener, which rebuilds the thumb for the
 * current size, sets its travel range and applies a selection stored by setItemSelected. Touch
 * input moves touchX, either directly or through a ValueAnimator whose listeners write touchX and
 * hold the dragging flag while it runs; on release the thumb slides to whichever end is nearer its
 * center. onDraw turns touchX into a clamped thumb position and reports the resulting index to
 * OnItemChangeListener whenever it differs from the last one reported.
 */
package com.norteno.bannersapp.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.res.ResourcesCompat

import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.getLong

import kotlin.math.max
import kotlin.math.min

/**
 * @constructor Creates slider input view
 *
 * @property itemChangeListener change listener
 */
class SwitchTwoStateSliderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Receives 0 when the thumb's center is in the left half and 1 otherwise; it is called from
     * onDraw, so it fires on the frame where the thumb crosses the middle, even partway through an
     * animation.
     */
    interface OnItemChangeListener {
        fun onItemChanged(index: Int)
    }

    /**
     * Inset of the thumb from the left and right ends, and also its vertical offset when drawn.
     */
    private val margin: Float = getDimen(R.dimen.viewSwitchTwoStateItemMarginTop)
    private val animationDuration: Long = getLong(R.integer.viewSwitchTwoStateItemAnimationDuration)

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Rebuilt on every layout at half the view width and the full view height; null until the
     * first layout with a nonzero size.
     */
    private var thumbBitmap: Bitmap? = null
    /**
     * minPosition and maxPosition bound the thumb's left edge; rebuildBitmap sets both.
     */
    private var minPosition: Float = 0f
    private var maxPosition: Float = 0f
    /**
     * The x coordinate from the finger or the animation that itemPosition derives the thumb
     * position from; it is not clamped itself.
     */
    private var touchX: Float = 0f
    /**
     * True only while an animation runs, set and cleared by SlideAnimatorListener; while set,
     * animateTo returns at once and ACTION_MOVE does not move the thumb.
     */
    private var dragging: Boolean = false
    private var animator: ValueAnimator? = null
    /**
     * Holds a requested index. LayoutChangeListener applies it once the thumb is built and then
     * resets it to -1.
     */
    private var requestedIndex: Int = -1
    /**
     * Set on ACTION_UP while the thumb is still animating; the snap to the nearer end then runs
     * when that animation ends.
     */
    private var snapPending: Boolean = false
    /**
     * Starts at -1, so the first draw with a thumb always reports its index.
     */
    private var lastSelectedIndex: Int = -1
    /**
     * While true, onDraw shows only the background; a touch or setItemSelected clears it, and
     * nothing sets it back.
     */
    private var pristine: Boolean = true
    /**
     * Tracked so the background setters skip setBackgroundResource when the drawable would stay
     * the same.
     */
    private var backgroundResId = R.drawable.view_switch_two_state_background

    private var itemChangeListener: OnItemChangeListener? = null

    private class LayoutChangeListener(
        /**
         * View the listener is attached to.
         */
        private val layoutView: View,

        /**
         * Slider.
         */
        private val slider: SwitchTwoStateSliderView
    ) :
        View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // The listener stays, so every layout builds the thumb for the current size and applies
            // a pending selection once there is a thumb.
            slider.rebuildBitmap()

            // If no layout with a nonzero size has built a thumb yet, the request stays stored for
            // a later layout.
            if (slider.requestedIndex >= 0 && slider.thumbBitmap != null) {
                // Pushing touchX past either end lets itemPosition clamp it: with width 400 and
                // margin 8 the thumb is 200 wide, touchX 0 gives 0 + 8 - 100 = -92, clamped to 8,
                // and touchX 400 gives 308, clamped to 192. Any index other than 0 selects the
                // right end.
                slider.touchX = if (slider.requestedIndex == 0) {
                    0f
                } else {
                    slider.width.toFloat()
                }

                slider.invalidate()
                slider.requestedIndex = -1
            }
        }
    }

    private class PositionAnimatorUpdateListener(
        /**
         * Thumb bitmap.
         */
        private val bitmap: Bitmap,
        /**
         * Slider.
         */
        private val slider: SwitchTwoStateSliderView,
        /**
         * Animation target.
         */
        private val target: Float
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value: Float = animation.animatedValue as Float
            // Inverts itemPosition's formula, so the drawn left edge equals the animated value
            // within the clamp range.
            slider.touchX = value + bitmap.width / 2 - slider.margin
            slider.invalidate()
        }
    }

    private class SlideAnimatorListener(
        /**
         * Thumb bitmap.
         */
        private val bitmap: Bitmap,

        /**
         * Slider.
         */
        private val slider: SwitchTwoStateSliderView,

        /**
         * Animation target.
         */
        private val target: Float
    ) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            slider.dragging = true
        }

        override fun onAnimationEnd(animation: Animator) {
            // Cleared before the chained animateTo, which would otherwise return at once because
            // dragging is still set.
            slider.dragging = false

            if (slider.snapPending) {
                slider.animateTo(slider.targetPosition)
                slider.snapPending = false
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            // Only a detach cancels: no snap follows it, and onAnimationEnd, which the animator
            // calls next, releases dragging.
            slider.snapPending = false
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    init {
        setBackgroundResource(backgroundResId)
        addOnLayoutChangeListener(
            LayoutChangeListener(
                layoutView = this,
                slider = this
            )
        )
    }

    /**
     * Set change listener
     *
     * @param listener item change listener
     */
    fun setOnItemChangeListener(listener: OnItemChangeListener) {
        itemChangeListener = listener
    }

    /**
     * Show error background.
     */
    fun showErrorBackground() {
        if (backgroundResId != R.drawable.view_switch_two_state_background_error) {
            backgroundResId = R.drawable.view_switch_two_state_background_error
            setBackgroundResource(backgroundResId)
        }
    }

    /**
     * Show normal background.
     */
    fun showNormalBackground() {
        if (backgroundResId != R.drawable.view_switch_two_state_background) {
            backgroundResId = R.drawable.view_switch_two_state_background
            setBackgroundResource(backgroundResId)
        }
    }

    /**
     * Set item selected - will be set after the layout this requests is executed.
     *
     * @param index index to select
     */
    fun setItemSelected(index: Int) {
        // -1 means no selection and leaves the view unchanged.
        if (index == -1) {
            return
        }

        // Only stores the request; the layout listener applies it once a thumb exists.
        pristine = false
        requestedIndex = index
        requestLayout()
    }

    /**
     * Keeps the width the parent allows and fixes the height to a dimension resource.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(
            measuredWidth,
            resources.getDimensionPixelSize(R.dimen.viewSwitchTwoStateHeight)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and event.actionMasked) {
            // If a slide from ACTION_DOWN is still running, animateTo returns at once and
            // snapPending makes the snap run when that slide ends; otherwise the thumb slides now
            // to the end nearest its center.
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                snapPending = dragging
                animateTo(targetPosition)
            }

            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    touchX = event.x
                    invalidate()
                }
            }

            // Stops a parent, such as a scrolling list, from taking over the gesture, then starts
            // a slide toward the point half a thumb width left of the touch.
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
                pristine = false
                val bmp = thumbBitmap
                if (!dragging && bmp != null) {
                    animateTo(event.x - (bmp.width / 2))
                }
            }

            else -> {
            }
        }


        // Consuming every event keeps MOVE and UP of the gesture coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pristine) {
            return
        }

        // Reporting from drawing ties the listener to what is on screen, including frames of an
        // animation.
        thumbBitmap?.let {
            canvas.drawBitmap(it, itemPosition, margin, paint)
            notifySelectionChange()
        }
    }

    /**
     * Called by LayoutChangeListener on every layout; skipped while either size is 0, which leaves
     * the previous thumb and range in place.
     */
    private fun rebuildBitmap() {
        if (width == 0 || height == 0) {
            return
        }
        val background: Drawable = ResourcesCompat.getDrawable(
            /* res = */resources,
            /* id = */R.drawable.view_switch_two_state_item_background,
            /* theme = */context.theme
        ) as Drawable
        // The item background fills the bitmap's full width but only the item height from its top;
        // the rest of the new bitmap stays transparent.
        background.setBounds(
            /* left = */0,
            /* top = */0,
            /* right = */width / 2,
            /* bottom = */resources.getDimensionPixelSize(R.dimen.viewSwitchTwoStateItemHeight)
        )

        val bitmap: Bitmap =
            Bitmap.createBitmap(width / 2, height, Bitmap.Config.ARGB_8888)
        thumbBitmap = bitmap

        val canvas = Canvas(bitmap)
        background.draw(canvas)

        // With width 400 and margin 8 the thumb is 200 wide and its left edge ranges from 8 to
        // 192.
        minPosition = margin
        maxPosition = width - margin - bitmap.width
        invalidate()
    }

    /**
     * Left edge where the thumb is drawn: touchX minus half the thumb width plus margin, clamped
     * to minPosition..maxPosition; it equals width while there is no thumb.
     */
    private val itemPosition: Float
        get() {
            val currentThumb = thumbBitmap
            var position = width.toFloat()
            if (currentThumb != null) {
                position = max(
                    minPosition,
                    touchX + margin - (currentThumb.width / 2)
                )
                position =
                    min(
                        position,
                        maxPosition
                    )
            }
            return position
        }

    /**
     * With the numbers above, position 8 gives center 108, not past 200, so 0; position 192 gives
     * center 292, so 1. A center exactly at the middle counts as 0, and so does a missing thumb.
     */
    private val selectedIndex: Int
        get() {
            val currentThumb: Bitmap? = thumbBitmap
            if (currentThumb != null) {
                val center: Float = itemPosition + (currentThumb.width / 2)
                return if (center > width / 2) {
                    1
                } else {
                    0
                }
            }
            return 0
        }

    /**
     * Returns target position.
     */
    private val targetPosition: Float
        get() {
            // The end a release snaps to: the left end for index 0, the right end for index 1.
            if (selectedIndex == 0) {
                return minPosition
            }
            return maxPosition
        }

    /**
     * Ignored while a slide runs or there is no thumb. Each slide starts from the currently drawn
     * position, runs linearly for the resource duration, and is kept in animator so a detach can
     * cancel it.
     */
    private fun animateTo(target: Float) {
        if (dragging) {
            return
        }
        thumbBitmap?.let {
            animator?.cancel()

            val animator: ValueAnimator = ValueAnimator.ofFloat(itemPosition, target)

            animator.duration = animationDuration
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener(
                PositionAnimatorUpdateListener(
                    it,
                    this,
                    target
                )
            )
            animator.addListener(
                SlideAnimatorListener(
                    it,
                    this,
                    target
                )
            )
            animator.start()
            this.animator = animator
        }
    }

    /**
     * Only the index seen by the previous draw is compared, so redraws on the same side do not
     * call the listener again.
     */
    private fun notifySelectionChange() {
        val index = selectedIndex
        if (index != lastSelectedIndex) {
            itemChangeListener?.onItemChanged(selectedIndex)
        }
        lastSelectedIndex = index
    }

    /**
     * Stops a running slide so its listeners stop writing touchX once the view is detached.
     */
    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
