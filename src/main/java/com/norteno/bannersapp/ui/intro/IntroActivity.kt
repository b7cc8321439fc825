/*
 * Runs the first-launch intro: a pager of image pages, a page indicator and a description text
 * that follows the current page. IntroPagerAdapter supplies both the pages and the descriptions,
 * and every lookup reads the pager's current item. Swiping or pressing Next moves the pager, and
 * its page-change listener updates the indicator and fades in the new description. Pressing Next
 * on the last page, or pressing Skip at any time, records terms acceptance and closes the
 * activity.
 */
package com.norteno.bannersapp.ui.intro

import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.extensions.addPageChangeListener
import com.norteno.bannersapp.extensions.getInt
import com.norteno.bannersapp.ui.BaseActivity
import com.norteno.bannersapp.widgets.ButtonView
import com.norteno.bannersapp.widgets.PageIndicatorView
import com.norteno.bannersapp.widgets.SlowViewPager

class IntroActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        setupAnimations()
        setupViewPager()
        findViewById<ButtonView>(R.id.btnSkip).setOnButtonClickListener {
            // Going through the intro (to its end or by skipping it) accepts the terms it shows.
            AppPreferences.setTermsAccepted()
            finish()
        }
        findViewById<ButtonView>(R.id.btnNext).setOnButtonClickListener {
            goToNextPage()
        }
        // This must run after setupViewPager, because without the adapter the cast yields null and
        // no text is shown. Passing true sets the first description without playing the fade.
        updateDescription(true)
    }

    private fun setupAnimations() {
        findViewById<TextSwitcher>(R.id.tvDescription).apply {
            inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        }
    }

    private fun setupViewPager() {
        findViewById<SlowViewPager>(R.id.viewPager).apply {
            // The slower page-scroll duration comes from an integer resource, so the Next button's
            // animated scroll uses it.
            setDurationScroll(getInt(R.integer.introViewPagerScrollDuration))
            adapter = IntroPagerAdapter(this@IntroActivity, supportFragmentManager)
            // The indicator gets one dot per adapter page, which is one per description string, or
            // zero if no adapter is set.
            this@IntroActivity.findViewById<PageIndicatorView>(R.id.pageIndicator).setCount(adapter?.count ?: 0)
        }.addPageChangeListener {
            findViewById<PageIndicatorView>(R.id.pageIndicator).setSelectedIndex(it)
            updateDescription(withoutAnimation = false)
        }
    }

    // true sets the text without the switcher animation
    private fun updateDescription(withoutAnimation: Boolean) {
        (findViewById<SlowViewPager?>(R.id.viewPager)?.adapter as? IntroPagerAdapter)?.let {
            // getCurrentPosition is 0 until the pager moves, so the first call shows the first
            // description.
            val desc = it.getDescription(getCurrentPosition())
            val switcher = findViewById<TextSwitcher?>(R.id.tvDescription)
            if (withoutAnimation) {
                switcher?.setCurrentText(desc)
            } else {
                switcher?.setText(desc)
            }
        }
    }

    private fun goToNextPage() {
        // With 5 descriptions, positions are 0 to 4. From position 3, next is 4 and the pager
        // scrolls. From position 4, next is 5, which is not below 5, so the terms are accepted and
        // the screen closes.
        val next = getCurrentPosition() + 1
        // A missing pager or adapter gives count 0, so any press ends the intro.
        val count = findViewById<SlowViewPager?>(R.id.viewPager)?.adapter?.count ?: 0
        if (next < count) {
            findViewById<SlowViewPager?>(R.id.viewPager)?.setCurrentItem(next, true)
        } else {
            AppPreferences.setTermsAccepted()
            finish()
        }
    }

    private fun getCurrentPosition(): Int {
        val pager: SlowViewPager? = findViewById(R.id.viewPager)
        // This falls back to 0 when the pager view is absent.
        return pager?.currentItem ?: 0
    }
}
