/*
 * Shows a titled, horizontally scrolling row of choices, one inflated item view per Value, with
 * text from the item's toString and an optional start icon. setValues rebuilds every item view,
 * and itemViews stays index-aligned with values. Selection is held as a Value and compared by item
 * alone. A click selects with animation and clears the error, while setSelectedValue selects
 * without animation. Each selection change restyles every item and centers the chosen one.
 * showError and clearError swap the background of all item views and store it in backgroundRes, so
 * views built later keep the current error state.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.norteno.bannersapp.R
import com.norteno.bannersapp.animation.ResizeAnimation
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.getLong
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.setStartDrawable
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.extensions.tintDrawables
import com.norteno.bannersapp.extensions.withStyledAttributes

class HorizontalPickView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    /**
     * Durations, colors and margin are read from resources once, at construction.
     */
    private val animationDuration = getLong(R.integer.viewHorizontalPickAnimationDuration)
    private val activeTextColor = getColor(R.color.viewHorizontalPickItemTextActive)
    private val inActiveTextColor = getColor(R.color.viewHorizontalPickItemTextInActive)
    private val scrollView: HorizontalScrollView
    private val valuesLayout: LinearLayout
    private val marginLeft = getDimenPixel(R.dimen.viewHorizontalPickMarginLeft)
    /**
     * Parallel to values: the view at index i shows values[i], which updateItemState relies on
     * when it looks values up by view index.
     */
    private val itemViews = mutableListOf<View>()
    private val errorView: ErrorTextView
    private val values = mutableListOf<Value<T>>()
    /**
     * May hold a Value that is not in values, in which case no item is highlighted and nothing
     * scrolls.
     */
    private var selected: Value<T>? = null
    /**
     * The background currently applied to item views, normal or error, so items styled later keep
     * the same state.
     */
    private var backgroundRes = R.drawable.view_horizontal_pick_background

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_horizontal_pick, this, true)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        scrollView = view.findViewById(R.id.scrollView)
        valuesLayout = view.findViewById(R.id.layoutValues)
        errorView = view.findViewById(R.id.tvError)
        // The title is only overwritten when the attribute is present; otherwise the layout's own
        // text stays.
        withStyledAttributes(attrs, R.styleable.HorizontalPickView) {
            if (it.hasValue(R.styleable.HorizontalPickView_HPV_title)) {
                tvTitle.text = it.getString(R.styleable.HorizontalPickView_HPV_title)
            }
        }
        // Runs before any items exist, so only the error text is hidden; backgroundRes already
        // holds the normal background, so no views are touched.
        clearError()
    }

    fun setSelectedItem(item: T?) {
        // A null item is ignored, so the previous selection stays rather than being cleared.
        item?.let {
            // The new Value has no icon, but it still matches a list entry with an icon because
            // equality looks only at the item.
            setSelectedValue(Value(item))
        }
    }

    fun setSelectedValue(value: Value<T>) {
        selected = value
        scrollToSelected(false)
    }

    fun getSelectedItem(): T? {
        return selected?.item
    }

    fun setValues(values: List<Value<T>>) {
        this.values.clear()
        this.values.addAll(values)
        // Items are restyled against the current selection during the rebuild, but the row is not
        // scrolled to it here.
        rebuildViews()
    }

    fun setValuesGeneric(values: List<T>) {
        setValues(values.map { Value(it) })
    }

    private fun rebuildViews() {
        itemViews.clear()
        valuesLayout.removeAllViews()
        values.forEachIndexed { index, value ->
            val view = createItemView(index, value)
            itemViews.add(view)
            valuesLayout.addView(view)
        }
    }

    private fun scrollToSelected(animate: Boolean) {
        itemViews.forEachIndexed { index, view ->
            updateItemState(index, view, animate)
        }
        // indexOf uses Value.equals, so the item alone decides the match; -1 means the selection
        // is absent.
        val index = selected?.let { values.indexOf(it) } ?: -1
        if (index < 0 || index > itemViews.size - 1) return
        val view = itemViews[index]
        view.requestFocus()
        // Center the selected item inside the scroll view once it has been laid out
        scrollView.post {
            // Centers the item in the scroll view. For example, left 300, width 100 and scroll
            // width 400 give 300 + 50 - 200 = 150.
            val x = view.left + view.width / 2 - scrollView.width / 2
            if (animate) {
                scrollView.smoothScrollTo(x, 0)
            } else {
                scrollView.scrollTo(x, 0)
            }
        }
    }

    private fun createItemView(index: Int, value: Value<T>): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_ages_progress_item, this, false)
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        // Only the first item gets the start margin, which indents the row once.
        layoutParams.leftMargin = if (index == 0) marginLeft else 0
        val textView = view.findViewById<TextView>(R.id.textView)
        textView.text = value.item.toString()
        textView.setStartDrawable(value.icon)
        updateItemState(index, view, false)
        view.setOnClickListener {
            // Tapping the already selected value does nothing, so it neither re-animates nor
            // clears an error.
            if (value != selected) {
                selected = value
                scrollToSelected(true)
                clearError()
            }
        }
        return view
    }

    private fun updateItemState(index: Int, view: View, animate: Boolean) {
        // Requires that index is valid in values, which holds while itemViews and values are built
        // together.
        val value = values[index]
        // Reapplied on every update so a restyle never loses the error or normal state.
        view.setBackgroundResource(backgroundRes)
        if (value == selected) {
            view.findViewById<TextView>(R.id.textView).setTextColor(activeTextColor)
            if (value.icon != null) {
                view.findViewById<TextView>(R.id.textView).tintDrawables(activeTextColor)
            }
            view.findViewById<FrameLayout>(R.id.layoutBackground).setBackgroundResource(
                R.drawable.view_horizontal_pick_item_background
            )
            if (animate) {
                // Created only for animated (click) selections, over the background and content
                // layouts.
                ResizeAnimation(
                    view.findViewById(R.id.layoutBackground),
                    view.findViewById(R.id.layoutContent),
                    animationDuration
                )
            }
        } else {
            view.findViewById<TextView>(R.id.textView).setTextColor(inActiveTextColor)
            if (value.icon != null) {
                view.findViewById<TextView>(R.id.textView).tintDrawables(inActiveTextColor)
            }
            // Removing the background drops the selected highlight from items that lost selection.
            view.findViewById<FrameLayout>(R.id.layoutBackground).background = null
        }
    }

    fun showError(@StringRes messageRes: Int) {
        errorView.setText(messageRes)
        errorView.show()
        // Repeated calls only update the message; the backgrounds are swapped once per change of
        // state.
        if (backgroundRes != R.drawable.view_horizontal_pick_background_error) {
            itemViews.forEach { view ->
                view.setBackgroundResource(R.drawable.view_horizontal_pick_background_error)
            }
            backgroundRes = R.drawable.view_horizontal_pick_background_error
        }
    }

    private fun clearError() {
        errorView.text = null
        errorView.hide()
        if (backgroundRes != R.drawable.view_horizontal_pick_background) {
            itemViews.forEach { view ->
                view.setBackgroundResource(R.drawable.view_horizontal_pick_background)
            }
            backgroundRes = R.drawable.view_horizontal_pick_background
        }
    }

    /**
     * Pairs an item with an optional icon shown at the start of its text.
     */
    class Value<T>(val item: T, val icon: Drawable? = null) {
        // Only the item takes part in equality; the icon is ignored
        override fun equals(other: Any?) = other is Value<*> && other.item == item

        /**
         * Matches equals by hashing only the item; a null item hashes to 0.
         */
        override fun hashCode() = item?.hashCode() ?: 0

        override fun toString(): String {
            return "Value(item=$item, icon=$icon)"
        }
    }
}
