/*
 * Shows the transactions tab as a pull-to-refresh list that loads more pages as the user scrolls.
 * onViewCreated connects three things: a PagingScrollListener that asks the view model for further
 * pages, a swipe-refresh that reloads from page 1, and a TransactionsAdapter. It then observes the
 * view model's transactions. Each result arrives with its page number; page 1 replaces the list or
 * shows the empty state, and later pages are appended. Loading starts only once the tab is
 * visible, through loadIfEmpty.
 */
package com.norteno.bannersapp.ui.history.transactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.animation.ViewFader
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.EmptyStateView
import com.norteno.bannersapp.widgets.PagingScrollListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class TransactionsFragment : AbstractHomeFragment() {
    private val viewModel: TransactionsViewModel by viewModel()

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var adapter: TransactionsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history_transactions, container, false)
        // The cast requires the layout's root view to be a SwipeRefreshLayout; any other root
        // throws ClassCastException here.
        swipeRefreshLayout = view as SwipeRefreshLayout
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager!!
        val pagingListener = object : PagingScrollListener(layoutManager, 16) {
            // The page number the listener reports is passed straight to the view model, which
            // hands it back with the result.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.loadTransactions(page)
            }
        }
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The paging listener is reset alongside the reload, so both start again from the
                // first page.
                pagingListener.reset()
                viewModel.reload()
            }
        })
        // context!! requires the fragment to be attached, which is the case during onViewCreated.
        adapter = TransactionsAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(pagingListener)
        observeViewModel()
    }

    private fun observeViewModel() {
        // The three callbacks handle data (the list plus its page number), errors and the loading
        // state, in that order.
        viewModel.transactions.observe(this, ::updateTransactions, { showErrors(it) }, ::setLoading)
        // The tab the pager opens on gets its hint before its view exists, so it loads here.
        if (userVisibleHint) viewModel.loadIfEmpty()
    }

    /**
     * The pager calls this on tab switches. The isVisible check keeps it from loading before the
     * view exists; observeViewModel covers that case instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisible && isVisibleToUser) viewModel.loadIfEmpty()
    }

    override fun setLoading(loading: Boolean) {
        // Posting defers the change to the view's message queue, after the current layout pass.
        swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = loading }
    }

    private fun updateTransactions(transactions: List<TransactionEntity>, page: Int) {
        // Page 1 is a fresh load. Non-empty data fades the list in and replaces its contents,
        // while empty data hides the list and fades in the empty state.
        if (page == 1) {
            if (transactions.isNotEmpty()) {
                ViewFader.fadeView(requireView().findViewById<RecyclerView>(R.id.recyclerView), 0.0f, 1.0f)
                requireView().findViewById<EmptyStateView>(R.id.emptyState).hide()
                adapter?.setTransactions(transactions)
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
                requireView().findViewById<EmptyStateView>(R.id.emptyState).fadeIn()
            }
        } else if (adapter?.itemCount == 0) {
            // A recreated view gets only the last page the view model holds: load again from page 1.
            viewModel.reload()
        } else {
            // Later pages are appended. For example, page 2 with 16 rows added to 16 existing rows
            // gives 32.
            adapter?.addTransactions(transactions)
        }
    }

    companion object {
        fun newInstance(): TransactionsFragment = TransactionsFragment()
    }
}
