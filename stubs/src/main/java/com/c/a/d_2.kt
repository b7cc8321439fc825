/*
 * Stand-in for the discrete scroll view library (com.yarolegovich.discretescrollview.DiscreteScrollView),
 * which no registry here serves. The app calls it under the names com.c.a.d_2 (the view) and com.c.a.a_2
 * (its orientation). Only the members the app calls: a RecyclerView that lays its items out in one row
 * (or column) and snaps the item nearest to the centre into the centre after a fling or drag.
 */
package com.c.a

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

open class d_2(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        layoutManager = manager
        LinearSnapHelper().attachToRecyclerView(this)
    }

    fun setOrientation(orientation: a_2) {
        manager.orientation = orientation.value
    }
}
