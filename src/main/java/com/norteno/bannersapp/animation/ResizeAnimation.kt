package com.norteno.bannersapp.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

import kotlin.math.abs

/**
 * Animation implementation for animate resize/width
 */
class ResizeAnimation(
    private val view: View,
    targetView: View,
    duration: Long = 400,
    private val collapsing: Boolean = false
) : Animation() {

    /**
     * When collapsing, the size shrinks: width follows startWidth × (1 − t) and height startHeight
     * × (1 − t). For example, 200 px at t = 0.25 gives 150. Otherwise, width grows from 0 to the
     * target width and height from 0 to the target height.
     */
    private val startWidth = if (collapsing) targetView.width else 0
    private val startHeight = if (collapsing) targetView.height else 0
    private val endWidth = if (collapsing) 0 else targetView.width
    private val endHeight = if (collapsing) 0 else targetView.height

    init {
        this.duration = duration
        interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
        // Sets the first frame's width before starting, so the first frame does not jump.
        view.layoutParams.width = if (collapsing) targetView.width else 0
        view.requestLayout()

        // Constructing the object starts the animation immediately.
        view.startAnimation(this)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        if (collapsing) {
            view.layoutParams.width = (startWidth * abs(interpolatedTime - 1)).toInt()
            view.layoutParams.height = (startHeight * abs(interpolatedTime - 1)).toInt()
        } else {
            view.layoutParams.width = (endWidth * interpolatedTime).toInt()
            view.layoutParams.height = (endHeight * interpolatedTime).toInt()
        }
        view.requestLayout()
    }
}
