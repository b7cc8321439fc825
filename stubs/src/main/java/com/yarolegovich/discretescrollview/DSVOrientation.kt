/*
 * Stand-in for the discrete scroll view's orientation enum (com.yarolegovich.discretescrollview.DSVOrientation);
 * see DiscreteScrollView.kt.
 */
package com.yarolegovich.discretescrollview

import androidx.recyclerview.widget.RecyclerView

enum class DSVOrientation(internal val value: Int) {
    HORIZONTAL(RecyclerView.HORIZONTAL),
    VERTICAL(RecyclerView.VERTICAL)
}
