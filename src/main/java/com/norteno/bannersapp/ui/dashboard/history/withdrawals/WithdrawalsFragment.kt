/*
 * Shows the withdrawal history as a paged list with pull-to-refresh, and opens the confirm screen
 * for a tapped entry. The view model's withdrawals data feeds displayWithdrawals, showErrors and
 * setLoading. Scrolling asks the view model for further pages, and refreshing starts over from
 * page 1. The first load happens once the tab is both visible and resumed, started by whichever of
 * observeViewModel and setUserVisibleHint sees that state first.
 */
package com.norteno.bannersapp.ui.dashboard.history.withdrawals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.animation.ViewFader
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.ui.withdraw.confirm.WithdrawConfirmFragment
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.EmptyStateView
import com.norteno.bannersapp.widgets.PagingScrollListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class WithdrawalsFragment: AbstractHomeFragment() {
    private val viewModel: WithdrawalsViewModel by viewModel()
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var adapter: WithdrawHistoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history_withdraws, container, false).also {
            // The layout's root must be a SwipeRefreshLayout, or this cast throws.
            swipeRefreshLayout = it as SwipeRefreshLayout
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val withdrawalsView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val scrollListener = object : PagingScrollListener(withdrawalsView.layoutManager!!, 16) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Further pages go through the same withdrawals data, so they reach
                // displayWithdrawals with a page number above 1.
                viewModel.loadPage(page)
            }
        }

        swipeRefreshLayout.setOnRefreshListener {
            scrollListener.reset()
            viewModel.reload()
        }

        adapter = WithdrawHistoryAdapter(context!!).also {
            // A tapped withdrawal opens a WithdrawConfirmFragment built from that entry.
            it.onItemClick = { withdraw ->
                switchFragment(WithdrawConfirmFragment.newInstance(withdraw))
            }
            withdrawalsView.adapter = it
        }
        withdrawalsView.addOnScrollListener(scrollListener)

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.withdrawals.observe(this, this::displayWithdrawals, this::showErrors, this::setLoading)
        // The tab the pager opens on gets its hint before it is resumed, so it loads here.
        if (userVisibleHint) viewModel.loadIfEmpty()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the fragment is resumed is left to observeViewModel, and
        // loadIfEmpty keeps repeat visits to the tab from fetching again.
        if (isResumed && isVisibleToUser) {
            viewModel.loadIfEmpty()
        }
    }

    override fun setLoading(loading: Boolean) {
        // The change is posted, so the refreshing flag is set from the view's message queue rather
        // than in the middle of the current call.
        swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = loading }
    }

    private fun displayWithdrawals(data: List<WithdrawEntity>, page: Int) {
        // Page 1 replaces the whole list: an empty result hides the list and fades in the empty
        // state, and otherwise the list fades in and takes the new items.
        if (page == 1) {
            if (data.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
                requireView().findViewById<EmptyStateView>(R.id.emptyState).fadeIn()
            } else {
                ViewFader.fadeView(requireView().findViewById<RecyclerView>(R.id.recyclerView), 0f, 1f)
                requireView().findViewById<EmptyStateView>(R.id.emptyState).hide()

                adapter?.setItems(data)
            }
        } else if (adapter?.itemCount == 0) {
            // A recreated view gets only the last page the view model holds: load again from page 1.
            viewModel.reload()
        } else {
            // Later pages are added to the end of the list already shown.
            adapter?.appendItems(data)
        }
    }

    companion object {
        fun newInstance() = WithdrawalsFragment()
    }
}
