/*
 * Feeds the intro pager. The number of pages equals the number of strings in the
 * intro_descriptions array. Position n gets an IntroFragment with index n and the description at
 * the same position.
 */
package com.norteno.bannersapp.ui.intro

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norteno.bannersapp.R

class IntroPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager

) : FragmentPagerAdapter(fragmentManager) {

    private val descriptions = context.resources.getStringArray(R.array.intro_descriptions)

    override fun getItem(position: Int): Fragment {
        return createFragment(position)
    }

    override fun getCount(): Int {
        return descriptions.size
    }

    fun getDescription(position: Int): String {
        // The position must be between 0 and count - 1, or the array access throws.
        return descriptions[position] ?: ""
    }

    fun createFragment(position: Int): IntroFragment {
        return IntroFragment.newInstance(index = position)
    }
}
