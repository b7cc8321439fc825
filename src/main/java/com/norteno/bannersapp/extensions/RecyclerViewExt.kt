/*
 * Extension that makes a RecyclerView follow newly inserted items.
 */
package com.norteno.bannersapp.extensions

import androidx.recyclerview.widget.RecyclerView

/**
 * Does nothing when no adapter is set yet, because it only observes the current adapter.
 */
fun RecyclerView.watchAdapter() {
    this.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Scrolls to the first inserted position, for example 10 when items 10 to 14 arrive;
            // each call to watchAdapter registers another observer.
            smoothScrollToPosition(positionStart)
        }
    })
}
