/*
 * Slides a view down into its laid-out position along the Y axis as soon as the animator is
 * constructed.
 */
package com.norteno.bannersapp.animation

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Animates view
 */
class SlideInAnimator(view: View, duration: Long = 400L) {

    init {
        // A 100 px tall view starts 200 px above its place and ends at 0.
        val animator = ObjectAnimator.ofFloat(view, "translationY", -view.height * 2f, 0f)
        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }
}
