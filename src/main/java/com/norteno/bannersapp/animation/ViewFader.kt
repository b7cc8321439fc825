package com.norteno.bannersapp.animation

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible

import com.norteno.bannersapp.BannersApplication

object ViewFader {

    /**
     * A getter rather than a stored value, so the platform's medium animation time is read again
     * on every call that uses the default.
     */
    @Suppress("PrivatePropertyName")
    private val DEFAULT_DURATION: Long
        get() = BannersApplication.getIntegerResource(android.R.integer.config_mediumAnimTime).toLong()

    /**
     * @param view view to animate
     * @param startAlpha alpha from which animation begins
     * @param endAlpha alpha at which animation ends
     * @param duration fade duration in milliseconds
     * @param makeVisible if true, an already visible view is left as is and a hidden one is made visible first
     */
    fun fadeView(
        view: View, startAlpha: Float, endAlpha: Float, duration: Long = DEFAULT_DURATION,
        makeVisible: Boolean = true
    ) {
        // With makeVisible false, visibility is never checked or changed, and the fade always
        // runs.
        if (makeVisible) {
            //if already visible, no need to animate
            if (view.isVisible) {
                return
            } else {
                view.isVisible = true
            }
        }

        //instantly jump to the start alpha, then animate to the end alpha
        ViewCompat.animate(view).alpha(startAlpha).setDuration(0L).start()
        ViewCompat.animate(view).alpha(endAlpha).setDuration(duration).start()
    }
}
