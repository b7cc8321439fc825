/*
 * Shows a vertical list of pick fields in an inner container at child 0, followed by a title text
 * at child 1 that acts as the add button. `items` mirrors the container's children one for one and
 * holds null for fields without a value. Tapping a field reports its index through
 * `onPickListener`, and the host can then fill that field through `setItemAt`. `maxItemsCount`
 * caps how many fields the add button can create, and adding and removing fields toggles the
 * button's visibility.
 */
package com.norteno.bannersapp.widgets

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getChildViews
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.withStyledAttributes

class PickItemsView<T : Any>
    constructor(
        ctx: Context,
        attr: AttributeSet?
    ) : LinearLayout(ctx, attr) {

    var onAddListener: (() -> Unit)? = null

    var onPickListener: ((Int) -> Unit)? = null

    /**
     * The setter only hides the add button, and only when the new limit equals the current item
     * count; raising the limit does not show it again.
     */
    var maxItemsCount: Int = 0
        set(value) {
            field = value
            if (value == items.size) setAddButtonVisible(false)
        }

    /**
     * Index `i` matches container child `i`.
     */
    private val items: ArrayList<T?> = ArrayList()
    private var title: String? = null
    private var hint: String? = null

    init {
        this.orientation = VERTICAL

        this.withStyledAttributes(attr, R.styleable.PickItemsView) {
            // index 0: title, index 1: hint
            title = it.getString(R.styleable.PickItemsView_pickCaption)
            hint = it.getString(R.styleable.PickItemsView_pickHint)
        }

        // The first field gets no remove action; `getContainer` creates the container before it.
        this.addItemView(false)
    }

    fun getItems(): List<T?> = items

    fun setItems(data: List<T>) {
        // An empty list leaves the current fields unchanged.
        if (data.isEmpty()) return
        // Only a limit set before this call, and reached by the given entries, hides the add button.
        val reachesLimit = maxItemsCount in 1..data.size
        // Raises the limit so it is never below the number of entries. For example, a limit of 0
        // with two entries gives `reachesLimit` false and raises the limit to 2.
        if (maxItemsCount < data.size)
            maxItemsCount = data.size

        // This also drops the container, so the first `addItemView` call recreates it through
        // `getContainer` (which clears `items`) and re-adds the title.
        this.removeAllViews()

        data.forEachIndexed { index, _ ->
            this.addItemView(index > 0)
        }
        // `addItemView` has appended one null per entry; those nulls are replaced by the real
        // entries.
        this.items.clear()
        this.items.addAll(data)
        // At that limit the rebuilt title, which is the add button, is hidden again.
        if (reachesLimit)
            setAddButtonVisible(false)

        this.items.forEachIndexed { index, item ->
            (this.getContainer().getChildAt(index) as InputLayout).setText(item.toString())
        }
    }

    fun setItemAt(item: T, index: Int) {
        // An item already present is ignored, so each value appears at most once.
        if (items.contains(item)) return

        try {

            // The value is stored before the text is shown, and both use the same index.
            items[index] = item
            (this.getContainer().getChildAt(index) as InputLayout)
                .setText(item.toString())
        } catch (e: Exception) {

        }
    }

    fun markEmptyFields(errorRes: Int) {
        this.getContainer().getChildViews()
            .forEach {
                if (it is InputLayout)
                    if (it.getText().isEmpty())
                        it.setErrorResource(errorRes)
            }
    }

    private fun addItemView(canDrawRemove: Boolean) {
        val container = this.getContainer()

        // The title is added only when just the container exists, which places it at child 1,
        // where `setAddButtonVisible` looks for it.
        if (this.childCount == 1) addTitleView()

        val inputLayout = (LayoutInflater.from(this.context)
            .inflate(R.layout.item_pick_item_view, this, false) as InputLayout)
            .apply {
                if (this@PickItemsView.items.size >= 1) {
                    // Applies a 36 dp top margin to every field after the first; at density 2 this
                    // is 72 px.
                    val topMargin = (36 * this@PickItemsView.resources.displayMetrics.density).toInt()
                    (this.layoutParams as LinearLayout.LayoutParams).setMargins(0, topMargin, 0, 0)
                }
                this.setHint(this@PickItemsView.hint)

                // Only added fields get a remove action; the initial field instead gets a
                // layout-change listener.
                if (canDrawRemove)
                    this.setOnDrawableRightClickListener {
                        this@PickItemsView.removeItemView(this)
                    }
                else
                    this.addOnLayoutChangeListener(ResetEditTextOnLayout(this, this))

                this.setOnTextClickListener {
                    // The index is looked up at tap time, so it stays correct after earlier fields
                    // are removed.
                    this@PickItemsView.getContainer().getChildViews().forEachIndexed { index, view ->
                        if (view == this) {
                            onPickListener?.invoke(index)
                        }
                    }
                }
            }
        container.addView(inputLayout)
        // Keeps `items` aligned with the child just added.
        items.add(null)
        // Runs 200 ms later. It also runs for the initial field and for each field rebuilt by
        // `setItems`.
        postDelayed(
            { onAddListener?.invoke() }, 200
        )
    }

    private fun removeItemView(item: InputLayout) {
        this.getContainer().getChildViews()
            .forEachIndexed { index, view ->

                if (view == item) {
                    // The view and the item are removed at the same index, keeping both lists
                    // aligned.
                    this.getContainer().removeViewAt(index)

                    items.removeAt(index)

                    if (items.size < maxItemsCount)
                        this.setAddButtonVisible(true)
                    return@forEachIndexed
                }
            }
    }

    private fun resetContainer() {
        this.removeAllViews()
        this.items.clear()
        this.addView(
            LinearLayout(this.context)
                .apply {
                    this.orientation = VERTICAL
                    this.layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // Animates field additions and removals over 150 ms.
                    this.layoutTransition = LayoutTransition().apply { this.setDuration(150) }
                }
        )
    }

    private fun getContainer(): LinearLayout {
        // Creates the container lazily, so every method can run on a view that has no children.
        if (this.childCount == 0) resetContainer()
        return this.getChildAt(0) as LinearLayout
    }

    @SuppressLint("SetTextI18n")
    private fun addTitleView() {
        this.addView(
            AppCompatTextView(this.context)
                .apply {
                    this.layoutParams =  LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(0, getDimenPixel(R.dimen.questionnaireStepMarginTop), 0, 0)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setTextColor(Color.parseColor("#8758CE"))
                    this.text = title
                    setOnClickListener {
                        // Does nothing once the limit is reached.
                        if (items.size == maxItemsCount) return@setOnClickListener
                        // a new field is added only after the last one was filled
                        items.lastOrNull() ?: return@setOnClickListener

                        addItemView(true)

                        if (items.size == maxItemsCount)
                            setAddButtonVisible(false)
                    }
                }
        )
    }

    private fun setAddButtonVisible(visible: Boolean) {
        (this.getChildAt(1) as? AppCompatTextView)
            ?.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
