/*
 * Shows the viewed-ads history as a paged list backed by ViewedAdsViewModel. Scrolling asks the
 * view model for further pages, and swipe-to-refresh resets the scroll listener and reloads page
 * 1. Results arrive with their page number: page 1 replaces the list or shows the empty state, and
 * later pages are appended. Loading changes drive the refresh spinner, and tapping an item opens
 * its details fragment.
 */
package com.norteno.bannersapp.ui.history.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.animation.ViewFader
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.ui.history.details.ViewedAdDetailsFragment
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.widgets.EmptyStateView
import com.norteno.bannersapp.widgets.PagingScrollListener
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Просмотренные объявления
 */
class ViewedAdsFragment : AbstractHomeFragment() {

    companion object {
        fun newInstance(): ViewedAdsFragment {
            return ViewedAdsFragment()
        }
    }

    private val viewModel by viewModel<ViewedAdsViewModel>()

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var adapter: HistoryStatisticsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history_viewed_ads, container, false)
        // The cast requires the layout's root to be a SwipeRefreshLayout and throws otherwise.
        swipeRefreshLayout = view as SwipeRefreshLayout
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        val layoutManager = recyclerView.layoutManager!!
        // Each page the listener asks for is forwarded to the view model, and the result comes
        // back through the observed items.
        val scrollListener = object : PagingScrollListener(layoutManager, 16, 2) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.loadPage(page)
            }
        }

        swipeRefreshLayout.setOnRefreshListener {
            // The listener's paging is reset before reloading so it starts over together with the
            // fresh page-1 list.
            scrollListener.reset()
            viewModel.refresh()
        }
        adapter = HistoryStatisticsAdapter().also { newAdapter ->
            newAdapter.setOnItemClick { item ->
                val fragment = ViewedAdDetailsFragment.newInstance(item)
                switchFragment(fragment)
            }
            recyclerView.adapter = newAdapter
        }

        recyclerView.addOnScrollListener(scrollListener)

        observeViewModel()
    }

    override fun setLoading(loading: Boolean) {
        // Posted to the layout's message queue so the spinner change runs on the UI thread after
        // the current work.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing = loading
        }
    }

    private fun updateList(list: List<AdsStatEntity>, page: Int) {
        // Page 1 means a fresh result set, so it replaces the adapter contents instead of
        // extending them.
        if (page == 1) {

            if (list.isEmpty()) {
                // An empty first page hides the list and shows the empty state.
                requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
                requireView().findViewById<EmptyStateView>(R.id.emptyState).fadeIn()
            } else {
                // Fades the list between 0f and 1f when a non-empty first page arrives.
                ViewFader.fadeView(
                    requireView().findViewById<RecyclerView>(R.id.recyclerView),
                    0f,
                    1f
                )
                requireView()
                    .findViewById<EmptyStateView>(R.id.emptyState)
                    .hide()

                adapter?.setItems(list)
            }
        } else if (adapter?.itemCount == 0) {
            // A recreated view gets only the last page the view model holds: load again from page 1.
            viewModel.refresh()
        } else {
            adapter?.appendItems(list)
        }
    }

    private fun observeViewModel() {
        // Fetches only when the view model holds no value yet, so a recreated view reuses the data
        // already loaded.
        viewModel.loadIfEmpty()

        viewModel.items.observe(this,
            onSuccess = { list, page ->
                updateList(list, page)
            },
            onFailure = { errors ->
                showErrors(errors)
            },
            onStateChange = { loading ->
                setLoading(loading)
            }
        )
    }
}
