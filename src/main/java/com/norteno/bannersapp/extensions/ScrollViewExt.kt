/*
 * Focuses a target view and smooth-scrolls to it, deferred through post.
 */
package com.norteno.bannersapp.extensions

import android.view.View
import android.widget.ScrollView

fun ScrollView.scrollToView(target: View) {
    this.post {
        target.requestFocus()
        // top is relative to the target's parent, so it matches the scroll offset only for direct
        // children of the content.
        this.smoothScrollTo(0, target.top)
    }
}
