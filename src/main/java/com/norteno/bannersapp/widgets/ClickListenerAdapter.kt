package com.norteno.bannersapp.widgets

import android.view.View

/**
 * @constructor Creates click listener adapter
 *
 * @param listener listener to use
 */
class ClickListenerAdapter(

    /**
     * Listener.
     */
    private val listener: (view: View) -> Unit
) :
    View.OnClickListener {
    /**
     * Forwards the clicked view to the lambda given at construction.
     */
    override fun onClick(v: View) {
        listener(v)
    }
}
