/*
 * Stand-in for the discrete scroll view's orientation enum (DSVOrientation), called as com.c.a.a_2;
 * see d_2.kt.
 */
package com.c.a

import androidx.recyclerview.widget.RecyclerView

enum class a_2(internal val value: Int) {
    HORIZONTAL(RecyclerView.HORIZONTAL),
    VERTICAL(RecyclerView.VERTICAL)
}
