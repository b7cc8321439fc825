/*
 * Stand-in for the discrete scroll view library (com.yarolegovich.discretescrollview.DiscreteScrollView),
 * which no registry here serves. Only the members the app calls: a RecyclerView that lays its items out in one row
 * (or column, see DSVOrientation) and snaps the item nearest to the centre into the centre after a fling or drag.
 */
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

open class DiscreteScrollView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        // Another layoutManager can replace this one here, whereas the real view throws on
        // setLayoutManager.
        layoutManager = manager
        LinearSnapHelper().attachToRecyclerView(this)
    }

    fun setOrientation(orientation: DSVOrientation) {
        manager.orientation = orientation.value
    }
}
