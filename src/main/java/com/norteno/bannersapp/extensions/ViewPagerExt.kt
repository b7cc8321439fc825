/*
 * Adapts ViewPager page changes to a lambda that receives only the index of the newly selected
 * page, and ignores scroll callbacks.
 */
package com.norteno.bannersapp.extensions

import androidx.viewpager.widget.ViewPager

fun ViewPager.addPageChangeListener(listener: (position: Int) -> Unit) {
    this.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            listener(position)
        }
    })
}
