package com.norteno.bannersapp.extensions

import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

/**
 * get list of child views holden by a view group.
 *
 * @return [ArrayList] of child views
 */
fun ViewGroup.getChildViews(): ArrayList<View> {
    // A snapshot in child order; later child adds or removals leave it unchanged.
    val views: ArrayList<View> = ArrayList()
    for (i in 0 until this.childCount) {
        views.add(this.getChildAt(i))
    }
    return views
}
