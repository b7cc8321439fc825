/*
 * Draws a row of page-indicator dots, centered horizontally, with the selected dot filled in the
 * active color and outlined by a stroke ring. Count and selection come from XML attributes and can
 * be changed later by the setters, each of which redraws. Dot sizes come from dimension resources.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.withStyledAttributes

class PageIndicatorView(
    ctx: Context,
    attr: AttributeSet?
) : View(ctx, attr) {

    /**
     * Defaults to two dots when the XML gives no count.
     */
    private var count: Int = 2

    private var selectedIndex: Int = 0

    private val strokePaint: Paint
    private val activePaint: Paint
    private val inactivePaint: Paint
    /**
     * Dot radius, in pixels.
     */
    private val radius: Float = getDimen(R.dimen.viewPageIndicatorItemRadius)
    /**
     * Distance between neighbouring dot centers, not the gap between dot edges.
     */
    private val spacing: Float = getDimen(R.dimen.viewPageIndicatorItemSpace)

    init {
        activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = getColor(R.color.viewPageIndicatorItemActive)
        }
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = getDimen(R.dimen.viewPageIndicatorItemSelectedStrokeWidth)
            color = getColor(R.color.viewPageIndicatorItemActiveStroke)
        }
        inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = getColor(R.color.viewPageIndicatorItemInActive)
        }
        withStyledAttributes(attr, R.styleable.PageIndicatorView) {

            // index 1: selected index, index 0: items count
            selectedIndex = it.getInt(R.styleable.PageIndicatorView_piv_selectedIndex, 0)
            count = it.getInt(R.styleable.PageIndicatorView_piv_count, 2)
        }
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        invalidate()
    }

    fun setCount(count: Int) {
        this.count = count
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Caps the height at `viewPageIndicatorHeight`; the default View measuring then takes that
        // cap as the height, while the width follows the parent's spec.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                getDimenPixel(R.dimen.viewPageIndicatorHeight),
                MeasureSpec.AT_MOST
            )
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getOffset().run {
            for (i in 0 until count) {

                canvas.drawCircle(
                    radius + spacing * i + this,
                    height / 2f,
                    radius,
                    if (i == selectedIndex) activePaint else inactivePaint
                )

                // The ring's radius comes from the view height, not from `radius`, so the ring is
                // sized by the measured height.
                if (i == selectedIndex)
                    canvas.drawCircle(
                        radius + spacing * i + this,
                        height / 2f,
                        height / 2f - strokePaint.strokeWidth,
                        strokePaint
                    )
            }
        }
    }

    private fun getOffset(): Float {
        // Half the view width minus half the row span. For example, width 100, radius 5, spacing
        // 20, count 3 gives 50 - (10 + 40) / 2 = 25, so the centers are at 30, 50 and 70.
        return width / 2f - (radius * 2f + spacing * (count - 1)) / 2f
    }
}
