/*
 * A TextInputLayout that shows errors in its own TextView, appended as a child, instead of the
 * built-in error. The first direct TextView child is taken to be that error view, and
 * isErrorEnabled and getError report on it. On the first layout pass the EditText gets two
 * listeners: any text change removes the error, and a release over the right compound drawable
 * calls the drawable click listener. The layout transition animates the error view being added and
 * removed.
 */
package com.norteno.bannersapp.widgets

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.addOnTextChanged
import com.norteno.bannersapp.extensions.clearDrawables
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.getDrawable
import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.extensions.setEndDrawable

open class InputLayout @JvmOverloads constructor(context: Context?,
                                                                attrs: AttributeSet?
) : TextInputLayout(context, attrs) {
    /**
     * Called when a touch is released over the EditText's right drawable; null disables that hit
     * test.
     */
    private var drawableRightClickListener: (() -> Unit)? = null

    init {
        setLayoutTransition(LayoutTransition())
        // The layout does not save or restore its own view state.
        isSaveEnabled = false

        // Deferred to the first layout because children declared in XML, including the EditText,
        // are added after the constructor runs.
        addOnLayoutChangeListener(LayoutChangeListener(this, this))
    }

    fun setText(text: String?) {
        // Any shown error is dropped before new text is set.
        removeErrorView()
        editText?.run {
            setText(text)
            // Puts the cursor after the new text.
            setSelection(this@InputLayout.getText().length)
        }
    }

    fun getText(): String {
        return editText?.text.toString()
    }

    fun setErrorResource(@StringRes stringRes: Int) {
        setErrorText(getString(stringRes))
    }

    fun setErrorText(error: String) {
        // Reuses an existing error view and returns from setErrorText, so at most one error view
        // is ever added.
        getErrorView()?.run {
            text = error
            return
        }

        addErrorView(error)
    }

    fun removeErrorView() {
        // Removes only the first TextView child and stops, which also avoids walking indices that
        // shifted after the removal.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                removeViewAt(i)
                break
            }
        }
    }

    // An error is shown while the custom error view is attached
    override fun isErrorEnabled(): Boolean {
        return getErrorView() != null
    }

    override fun getError(): CharSequence? {
        return getErrorView()?.text
    }

    fun setOnTextClickListener(clickListener: (View) -> Unit) {
        editText?.run {
            // Turns the field into a click target: it cannot take focus, show a cursor or accept
            // typing, because keyListener is null.
            isFocusable = false
            isFocusableInTouchMode = false
            isLongClickable = false
            isClickable = true
            isCursorVisible = false

            keyListener = null
            setOnClickListener(clickListener)
        }
    }

    fun setOnDrawableRightClickListener(listener: () -> Unit) {
        drawableRightClickListener = listener
    }

    fun resetEditText() {
        editText?.run {
            clearDrawables()
        }
    }

    /**
     * Index 2 of compoundDrawables is the right drawable. A hit is any x within that drawable's
     * width from the right edge: width 600 and a 48 px drawable give x >= 552.
     */
    private fun isRightDrawableHit(x: Float): Boolean {
        return editText?.run {
            drawableRightClickListener != null &&
                    compoundDrawables[2] != null &&
                    x >= width - compoundDrawables[2].bounds.width()
        } ?: false
    }

    private fun addErrorView(error: String) {
        val errorView = TextView(context)
        errorView.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        editText?.run {
            // Matching the EditText's horizontal padding lines the error text up with the input
            // text.
            errorView.setPadding(paddingStart, 0, paddingEnd, 0)
        }
        errorView.setTextColor(ContextCompat.getColor(errorView.context, R.color.viewErrorText))
        // The text size is given in pixels because the dimension is already resolved to pixels.
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorView.getDimen(R.dimen.viewErrorText))
        errorView.text = error
        errorView.compoundDrawablePadding = errorView.getDimenPixel(R.dimen.viewErrorTextDrawablePadding)

        errorView.setEndDrawable(errorView.getDrawable(R.drawable.ic_error_vector))

        // Appended as the last child, so it appears below the existing content.
        addView(errorView)
    }

    private fun getErrorView(): TextView? {
        // The search covers direct children only.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                return child
            }
        }

        return null
    }

    private class LayoutChangeListener(private val view: View, val layout: InputLayout) :
        OnLayoutChangeListener {

        override fun onLayoutChange(
                view: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Unregisters itself so the listeners below are attached exactly once.
            this.view.removeOnLayoutChangeListener(this)

            layout.editText?.addOnTextChanged {
                // The check skips removal when no error view is attached.
                if (layout.isErrorEnabled) {
                    layout.removeErrorView()
                }
            }

            // Taps released over the right compound drawable go to the drawable click listener
            layout.editText?.setOnTouchListener { _, event ->
                if (event.action and event.actionMasked != MotionEvent.ACTION_UP) {
                    // Non-release events are left to the EditText's own handling.
                    return@setOnTouchListener false
                }

                if (layout.isRightDrawableHit(event.x)) {
                    layout.drawableRightClickListener?.invoke()
                    // Consuming the release keeps the EditText from also treating it as its own
                    // tap.
                    return@setOnTouchListener true
                }

                return@setOnTouchListener false
            }
        }
    }
}
