package com.norteno.bannersapp.widgets

import android.view.View

/**
 * Removal is from targetLayout, not from the view passed in, so the listener must be registered on
 * targetLayout or it keeps firing.
 */
class ResetEditTextOnLayout(
    private val targetLayout: View,
    private val inputLayout: InputLayout
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The listener removes itself first, so the reset runs on the first layout pass only.
        targetLayout.removeOnLayoutChangeListener(this)
        inputLayout.resetEditText()
    }
}
