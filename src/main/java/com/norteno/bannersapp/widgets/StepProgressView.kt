/*
 * Draws a horizontal step indicator of count rounded, overlapping segments. Every segment up to
 * and including the selected index gets the active color and a shadow. Paints and rects are built
 * in updateItems only once the view has a size, first from a one-shot layout listener and later
 * from setSelectedIndex. setCount clears both lists so they are rebuilt to the new length. The
 * height is fixed by a dimension resource.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.applyFill
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.withStyledAttributes

class StepProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val shadowOffsetY = getDimen(R.dimen.viewStepProgressShadowOffsetY)
    private val activeColor = getColor(R.color.viewStepProgressItemActive)
    private val inactiveColor = getColor(R.color.viewStepProgressItemInActive)
    private val itemRadius = getDimen(R.dimen.viewStepProgressItemRadius)
    private val circleRadius = getDimen(R.dimen.viewStepProgressItemCircleRadius)

    private val itemPaints = arrayListOf<Paint>()
    private val itemRects = arrayListOf<RectF>()
    private val backgroundPaint = Paint().applyFill(getColor(R.color.viewStepProgressBackground))

    private var selectedIndex: Int = 0
    private var count: Int = 0

    init {
        // Software rendering so the segment paints' shadow layers are drawn on rectangles.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setBackgroundColor(getColor(R.color.viewStepProgressBackground))

        withStyledAttributes(attrs, R.styleable.StepProgressView) {
            selectedIndex = it.getInteger(R.styleable.StepProgressView_selectedItem, 0)
            count = it.getInteger(R.styleable.StepProgressView_itemCount, 0)
            // An out-of-range selection resets both values to 0, which makes onDraw and
            // updateItems do nothing.
            if (selectedIndex >= count) {
                selectedIndex = 0
                count = 0
            }
        }

        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself, so it only builds the segments after the first
                // layout.
                removeOnLayoutChangeListener(this)
                updateItems()
            }
        })
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        updateItems()
    }

    fun setCount(count: Int) {
        // The segments are rebuilt for the new count on the next updateItems call.
        this.count = count
        itemPaints.clear()
        itemRects.clear()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the measured width but forces the height from resources.
        setMeasuredDimension(measuredWidth, resources.getDimensionPixelSize(R.dimen.viewStepProgressHeight))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (count == 0) return

        // Drawn from last to first so each item lies over the start of the next one
        for ((index, rectF) in itemRects.reversed().withIndex()) {

            // Every segment except the last gets a background-colored circle under its rounded
            // right end. The circle covers the start of the next segment, already drawn, and
            // leaves a gap between the two.
            if (index > 0) {
                canvas.drawCircle(rectF.right - (rectF.height() / 2), rectF.centerY(), circleRadius, backgroundPaint)
            }

            // The paints are reversed in the same way so they stay aligned with the reversed
            // rects.
            canvas.drawRoundRect(rectF, itemRadius, itemRadius, itemPaints.reversed()[index])
        }
    }

    private fun updateItems() {
        if (width == 0 || height == 0 || count == 0) return

        // setCount clears both lists, so a size mismatch here means the list is empty and gets
        // filled to count.
        if (itemPaints.size != count) {
            for (index in 0 until count) {
                itemPaints.add(Paint().applyFill(colorForIndex(index)))
            }
        }

        if (itemRects.size != count) {

            // With count 4 each segment spans a quarter of the width.
            val itemOffset = width / count.toFloat()

            for (index in 0 until count) {
                // Items after the first start half a height earlier to overlap the previous one
                val heightDiv = if (index > 0) height / 2 else 0

                // With width 400, height 20 and count 4, index 0 spans 0 to 100 and index 2 spans
                // 190 to 300. The bottom edge is raised by the shadow offset to leave room for the
                // shadow.
                itemRects.add(RectF(
                        (itemOffset * index) - heightDiv,
                        0F,
                        (itemOffset * (index + 1)),
                        (height - shadowOffsetY)
                ))
            }
        }

        // Colors are recomputed on every call, so a new selectedIndex recolors the existing
        // paints; only active segments keep a shadow.
        for ((index, paint) in itemPaints.withIndex()) {
            val color = colorForIndex(index)
            paint.color = color

            if (color == activeColor) {
                paint.setShadowLayer(getDimen(R.dimen.viewStepProgressShadowRadius), 0F, getDimen(R.dimen.viewStepProgressShadowOffsetY), getColor(R.color.viewStepProgressShadow))
            } else {
                paint.clearShadowLayer()
            }
        }

        invalidate()
    }

    /**
     * With selectedIndex 1, segments 0 and 1 are active and the rest inactive.
     */
    private fun colorForIndex(index: Int) = if (selectedIndex >= index) activeColor else inactiveColor

}
