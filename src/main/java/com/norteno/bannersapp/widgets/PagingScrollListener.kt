package com.norteno.bannersapp.widgets

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * @constructor Creates scroll listener
 *
 * @param layoutManager layoutManager
 * @param pageSize current page size
 * @param headerCount rows the adapter shows before the paged items
 */
abstract class PagingScrollListener(
    /**
     * Layout manager.
     */
    private val layoutManager: RecyclerView.LayoutManager,

    /**
     * Page size.
     */
    private val pageSize: Int,

    private val headerCount: Int = 0
) : RecyclerView.OnScrollListener() {

    /**
     * The minimum amount of items to have below current scroll position
     * before loading more.
     */
    private var visibleThreshold: Int = 4

    /**
     *  The current page index
     */
    private var currentPage: Int = 1

    /**
     *  The total number of items in the dataset after the last load
     */
    private var previousTotal: Int = 0

    /**
     * True if we are still waiting for the last set of data to load.
     */
    private var loading: Boolean = true

    /**
     * Starting page index
     */
    private val startingPage: Int = 1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        // pageSize must not be 0, because the remainder test below would throw
        // ArithmeticException.
        val totalItemCount = layoutManager.itemCount

        val lastVisibleItemPosition = when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                // Staggered grids give one position per span, and the largest one is used.
                findMaxPosition(layoutManager.findLastVisibleItemPositions(null))

            }
            is GridLayoutManager -> {
                layoutManager.findLastVisibleItemPosition()
            }
            is LinearLayoutManager -> {
                layoutManager.findLastVisibleItemPosition()
            }
            else -> {
                // Other layout managers are always treated as scrolled to position 0.
                0
            }
        }

        // If the total item count dropped, assume the list is invalidated
        // and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage
            this.previousTotal = totalItemCount
            if (totalItemCount == 0) {
                this.loading = true
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }

        // More data is only requested when the loaded items fill whole pages
        val fillsWholePages = (totalItemCount - headerCount) % pageSize == 0
        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount && fillsWholePages) {
            // Example: pageSize 20, 40 items and last visible 37 give 37 + 4 > 40 and 40 % 20 ==
            // 0, so a load is requested; with 45 items nothing is. The first request is for page
            // 2. loading then stays true until the item count grows past previousTotal.
            currentPage++
            onLoadMore(currentPage, totalItemCount)
            loading = true
        }
    }

    private fun findMaxPosition(lastVisiblePositions: IntArray): Int {
        // An empty array yields 0.
        var maxPosition = 0
        for (i in lastVisiblePositions.indices) {
            if (i == 0) {
                maxPosition = lastVisiblePositions[i]
            } else if (lastVisiblePositions[i] > maxPosition) {
                maxPosition = lastVisiblePositions[i]
            }
        }
        return maxPosition
    }

    /**
     * Resets paging to the starting page
     */
    fun reset() {
        // previousTotal is left unchanged, so the next scroll near the end can request again at
        // once.
        this.currentPage = this.startingPage
        this.loading = false
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)
}
