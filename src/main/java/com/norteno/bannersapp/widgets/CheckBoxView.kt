/*
 * Draws a checkbox icon beside the text of a text view, without using the text's compound
 * drawables. setChecked picks a static or animated icon and passes it to setButtonDrawable, which
 * sets its bounds, callback, state and the view's minimum height. onDraw paints that icon inside
 * the padding, and the setText override indents the text to leave room for it. A click toggles the
 * state with animation and then reports the new value to the listener set through
 * setOnCheckListener.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getDrawable
import com.norteno.bannersapp.extensions.isRtl
import com.norteno.bannersapp.extensions.withStyledAttributes

/**
 * Custom view for checkbox, which supports animation (AVD) when checked state is set.
 */

class CheckBoxView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    /**
     * These are the animated icons used when setChecked animates; the !! throws during
     * construction if either vector cannot be created.
     */
    private val checkedVector = AnimatedVectorDrawableCompat.create(context, R.drawable.anim_checkbox_checked_vector)!!
    private val emptyVector = AnimatedVectorDrawableCompat.create(context, R.drawable.anim_checkbox_empty_vector)!!
    private val checkedIcon = getDrawable(R.drawable.ic_checkbox_checked_vector)
    private val emptyIcon = getDrawable(R.drawable.ic_checkbox_empty_vector)

    private var currentDrawable: Drawable? = null
    private var checked: Boolean = false

    private var checkListener: ((CheckBoxView, Boolean) -> Unit)? = null

    init {
        // The framework neither saves nor restores this view's state, so after recreation the
        // checked value comes from cbv_checked or from code that calls setChecked.
        isSaveEnabled = false

        withStyledAttributes(attrs, R.styleable.CheckBoxView) {
            val checked = it.getBoolean(R.styleable.CheckBoxView_cbv_checked, false)
            setChecked(checked, animate = false)
        }

        // Only user clicks notify checkListener; calling setChecked from code never does.
        setOnClickListener {
            setChecked(!checked)
            checkListener?.invoke(this, checked)
        }

        // TextView's constructor sets the text before this class's properties are assigned, so
        // that text got a zero indent. Assigning it again runs the setText override now that
        // currentDrawable is known.
        text = text //trigger leadingMargin adjustment
    }

    /**
     * Set checked state for the checkbox
     * @param animate if true animated vector drawable is used
     */
    fun setChecked(checked: Boolean, animate: Boolean = true) {
        this.checked = checked
        if (animate) {
            val vector = if (checked) emptyVector else checkedVector
            setButtonDrawable(vector)
            vector.start()
        } else {
            setButtonDrawable(if (checked) checkedIcon else emptyIcon)
        }
    }

    fun isChecked(): Boolean = checked

    /**
     * Set checkbox button drawable
     */
    private fun setButtonDrawable(drawable: Drawable?) {
        // The identity check makes passing the drawable already shown a no-op. Otherwise the old
        // drawable is detached, so its scheduled animation frames stop reaching this view.
        if (currentDrawable !== drawable) {
            currentDrawable?.let { oldDrawable ->
                oldDrawable.callback = null
                unscheduleDrawable(oldDrawable)
            }
            currentDrawable = drawable
            drawable?.let { newDrawable ->
                newDrawable.setBounds(0, 0, newDrawable.intrinsicWidth, newDrawable.intrinsicHeight)
                // The callback, together with verifyDrawable, lets the animated vector invalidate
                // and schedule frames on this view.
                newDrawable.callback = this
                if (newDrawable.isStateful) {
                    newDrawable.setState(drawableState)
                }
                newDrawable.setVisible(visibility == View.VISIBLE, false)
                // This keeps the view at least as tall as the icon, even when the text is one
                // short line.
                minHeight = newDrawable.intrinsicHeight
            }
        }
    }

    fun setOnCheckListener(listener: (CheckBoxView, Boolean) -> Unit) {
        this.checkListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        currentDrawable?.let { drawable ->
            val paint = this.paint
            val fontMetrics = paint.fontMetricsInt
            val textHeight = fontMetrics.bottom - fontMetrics.top
            val height = drawable.intrinsicHeight
            val width = drawable.intrinsicWidth
            // The icon is centred against one text line. For example, textHeight 40 and icon
            // height 24 give paddingTop + 8, while a taller icon sits at paddingTop.
            val top = paddingTop + if (textHeight > height) {
                (textHeight - height) / 2
            } else {
                0
            }
            // In RTL the icon sits against the right padding: width 300, icon 24 and paddingRight
            // 16 give left 260 and right 284.
            drawable.setBounds(if (isRtl()) {
                getWidth() - width - paddingRight
            } else {
                paddingLeft
            }, top, if (isRtl()) {
                getWidth() - paddingRight
            } else {
                width + paddingLeft
            }, top + height)
            drawable.draw(canvas)
        }
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // The indent is the icon width plus compoundDrawablePadding, for example 24 + 8 = 32 px.
        // It uses the drawable current when the text is set, and a later icon change does not
        // recompute it.
        val indent = currentDrawable?.let { it.intrinsicWidth + compoundDrawablePadding } ?: 0
        val spannable: Spannable = SpannableString(text)
        // Standard(indent, 0) indents only the first line of each paragraph, so wrapped lines
        // start at the left edge.
        spannable.setSpan(LeadingMarginSpan.Standard(indent, 0), 0, spannable.length, 0)
        super.setText(spannable, type)
    }

    /**
     * State set has changed, so update state of the button drawable
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val drawable = currentDrawable
        if (drawable != null && drawable.isStateful) {
            // setState returns true only when the drawable's look changed, so the view redraws
            // only then.
            if (drawable.setState(drawableState)) {
                invalidateDrawable(drawable)
            }
        }
    }

    override fun verifyDrawable(who: Drawable) = super.verifyDrawable(who) || (who == currentDrawable)
}
