/*
 * Shows a history screen with three tabs (viewed ads, withdrawals and transactions), paged by a
 * ViewPager and labelled by a TabLayout. onCreateView inflates the layout and wires the toolbar's
 * navigation button to handleBackPress. It then gives the pager an inner FragmentPagerAdapter
 * backed by the child fragment manager and links the tab strip to that pager. The adapter builds
 * its child fragments and their titles once, when it is constructed, and the pager and tabs both
 * read from that fixed list.
 */
package com.norteno.bannersapp.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.ui.dashboard.history.withdrawals.WithdrawalsFragment
import com.norteno.bannersapp.ui.history.statistics.ViewedAdsFragment
import com.norteno.bannersapp.ui.history.transactions.TransactionsFragment
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.CenteredToolbar

class HistoryFragment : AbstractHomeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        view.findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener { handleBackPress() }
        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPagerAdapter(childFragmentManager)
        // The tab labels come from the adapter's getPageTitle, which is why the adapter is
        // assigned to the pager before this call.
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
        // Keep every tab alive so switching tabs doesn't recreate them
        viewPager.offscreenPageLimit = viewPager.adapter?.count ?: 0
        return view
    }

    /**
     * This is an inner class so it can call the enclosing fragment's getString. The order of tabs
     * is fixed: position 0 is viewed ads, 1 is withdrawals and 2 is transactions.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val tabs = listOf(
            TabItem(ViewedAdsFragment.newInstance(), getString(R.string.viewed_ads)),
            TabItem(WithdrawalsFragment.newInstance(), getString(R.string.withdrawals)),
            TabItem(TransactionsFragment.newInstance(), getString(R.string.transactions))
        )

        override fun getPageTitle(position: Int): CharSequence = getTitle(position)
        /**
         * Returns the instance already built in tabs. FragmentPagerAdapter calls this only when
         * the fragment manager holds no fragment for that position yet.
         */
        override fun getItem(position: Int) = tabs[position].fragment

        fun getTitle(position: Int) = tabs[position].title
        override fun getCount() = tabs.size

        inner class TabItem(val fragment: Fragment, val title: String)
    }

    companion object {
        fun newInstance(): HistoryFragment = HistoryFragment()
    }
}
