/*
 * Stacks the pages of a ViewPager: the centred page is drawn at full alpha and SCALE_MAX. Pages at
 * any negative position, and positive ones up to 1, are shrunk, faded, pulled back over the centre
 * and pushed behind it in Z. GraphCardView pages also have their colour blended between two
 * resources. Pages beyond position 1 only get ALPHA_BASE. The constructor raises the pager's
 * offscreen limit so that pages on both sides exist to be transformed.
 */
package com.norteno.bannersapp.widgets.graphs

import android.animation.ArgbEvaluator
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor

class GraphPageTransformer(viewPager: ViewPager) : ViewPager.PageTransformer {

    companion object {
        private const val OFFSCREEN_PAGE_LIMIT = 5
        private const val TRANSLATION_MULTIPLIER = 0.90f
        private const val SCALE_MAX = 0.90f
        private const val SCALE_BASE = 0.80f
        private const val SCALE_MULTIPLIER = SCALE_MAX - SCALE_BASE
        private const val ALPHA_BASE = 0.5f
    }

    init {
        // Keeps up to five pages on each side of the current one attached, so the stacked
        // neighbours are laid out rather than blank.
        viewPager.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
    }


    /**
     * Example: position 0.5 gives alpha 0.75, scale 0.85 (0.80 + 0.5 × 0.10), translationZ -0.5
     * and translationX -0.45 × width. Position -0.5 gives the same alpha and scale, with
     * translationX +0.45 × width.
     */
    override fun transformPage(view: View, position: Float) {
        when {
            position == 0f -> resetPage(view)
            position < 0 -> transformPageLeft(view, position)
            position <= 1 -> transformPageRight(view, position)
            else -> view.alpha = ALPHA_BASE
        }
    }

    private fun resetPage(view: View) {
        with(view) {
            alpha = 1f
            translationX = 0f
            scaleX = SCALE_MAX
            ViewCompat.setTranslationZ(view, 0f)
            scaleY = SCALE_MAX
        }
    }

    private fun transformPageLeft(view: View, position: Float) {
        val pageWidth = view.width
        with(view) {
            alpha = ALPHA_BASE * position + 1
            // Translation runs against the pager's own offset, so a page one width away ends only
            // 0.1 of a width from the centre before scaling.
            translationX = -pageWidth * TRANSLATION_MULTIPLIER * position
            // position is negative here, so left pages sit behind the centred page, which has Z 0.
            ViewCompat.setTranslationZ(view, position)
            val scaleFactor = SCALE_BASE + (1 - Math.abs(position)) * SCALE_MULTIPLIER
            scaleX = scaleFactor
            scaleY = scaleFactor

            updateCardColor(this, position)
        }
    }

    private fun transformPageRight(view: View, position: Float) {
        val pageWidth = view.width
        with(view) {
            // Negated so right pages also get a negative Z and are drawn behind the centre page.
            ViewCompat.setTranslationZ(view, -position)
            alpha = 1f - position * ALPHA_BASE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                translationX = pageWidth * TRANSLATION_MULTIPLIER * -position
            }
            val scaleFactor = SCALE_BASE + (1 - Math.abs(position)) * SCALE_MULTIPLIER
            scaleX = scaleFactor
            scaleY = scaleFactor

            updateCardColor(this, position)
        }
    }

    private fun updateCardColor(view: View, position : Float) {
        if (view is GraphCardView) {
            val colorFrom = view.getColor(R.color.viewHistoryGraphCardNotVisibleBackground)
            val colorTo = view.getColor(R.color.viewHistoryGraphCardBackground)
            // The blend factor is 1 at the centre and 0 at one page away: position ±0.5 gives a
            // colour midway between the two resources.
            val scale = Math.abs(1 - Math.abs(position))
            val color = ArgbEvaluator().evaluate(scale, colorFrom, colorTo) as Int
            view.setColor(color)
        }

    }

}
