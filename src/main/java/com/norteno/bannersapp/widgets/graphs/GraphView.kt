/*
 * Draws one card's chart: a dashed frame with four week columns, a smoothed curve through the
 * values, a gradient fill under it, a blurred copy of the curve shifted down as a shadow, and a
 * ringed circle per value. Values are treated as 0–100 and mapped onto the view height; weeks are
 * 1-based columns. All coordinates are recomputed from width and height on each draw. The two
 * gradient paints are built once, with the size the view has on first use. Touch hotspots are
 * hit-tested against the drawn points to report a 0-based value index.
 */
package com.norteno.bannersapp.widgets.graphs

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen

class GraphView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val itemBorderRadius: Float = getDimen(R.dimen.viewHistoryGraphItemBorderRadius)
    private val itemRadius: Float = getDimen(R.dimen.viewHistoryGraphItemRadius)
    private val itemInsideRadius: Float = getDimen(R.dimen.viewHistoryGraphItemInsideRadius)
    private val shadowOffset: Float = getDimen(R.dimen.viewHistoryGraphShadowOffset)

    /**
     * Its stroke width also feeds offset, so a thicker dash moves every grid and point position
     * inward.
     */
    private val dashPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = getColor(R.color.viewHistoryGraphDash)
        style = Paint.Style.STROKE
        strokeWidth = getDimen(R.dimen.viewHistoryGraphDash)
        pathEffect = DashPathEffect(
            floatArrayOf(getDimen(R.dimen.viewHistoryGraphDashIntervalLength), getDimen(R.dimen.viewHistoryGraphDashIntervalPadding)), 0f)
    }

    private val linePath: Path = Path()

    /**
     * Lazy because width is known only after layout. The getter bottomPosition reads this paint,
     * so it is first built in the first drawGrid and keeps the width from that moment.
     */
    private val linePaintLazy: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, 0f, width.toFloat(), 0f, getColor(R.color.viewHistoryGraphLineGradientStart), getColor(R.color.viewHistoryGraphLineGradientEnd), Shader.TileMode.MIRROR)
            style = Paint.Style.STROKE
            strokeWidth = getDimen(R.dimen.viewHistoryGraphLine)
        }
    }

    /**
     * Vertical gradient running from the bottom edge (start colour) to the top edge (end colour).
     */
    private val underLinePaintLazy: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                0f, height.toFloat(), 0f, 0f, getColor(R.color.viewHistoryGraphUnderLineGradientStart), getColor(R.color.viewHistoryGraphUnderLineGradientEnd), Shader.TileMode.MIRROR)
        }
    }

    private val curvePath: Path = Path()

    private val underLinePath: Path = Path()
    private val shadowPath: Path = Path()

    private val itemBorderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = getColor(R.color.viewHistoryGraphItemBorder)
        style = Paint.Style.FILL
    }

    private val itemPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = getColor(R.color.viewHistoryGraphItem)
        style = Paint.Style.FILL
    }

    private val itemInsidePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = getColor(R.color.viewHistoryGraphItemInside)
        style = Paint.Style.FILL
    }

    private val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = getColor(R.color.viewHistoryGraphShadow)
        style = Paint.Style.STROKE
        strokeWidth = getDimen(R.dimen.viewHistoryGraphLine)
        maskFilter = BlurMaskFilter(getDimen(R.dimen.viewHistoryGraphShadowBlur), BlurMaskFilter.Blur.NORMAL)
    }

    private var weekClickListener: ((Int) -> Unit)? = null

    private val values = arrayListOf<Int>()

    init {
        // BlurMaskFilter on shadowPaint is rendered only when drawing in software, not on a
        // hardware-accelerated canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Copies into the view's own list, so later changes to the caller's list do not reach the
     * chart until the next call.
     */
    fun setValues(values: List<Int>) {
        this.values.clear()
        this.values.addAll(values)
        invalidate()
    }

    fun setOnWeekClickListener(listener: (Int) -> Unit) {
        // A clickable view gets pressed-state touch handling, which is what calls
        // drawableHotspotChanged with the touch coordinates.
        isClickable = true
        weekClickListener = listener
    }

    /**
     * Called as the touch point moves while pressed, so one press can report the same point more
     * than once.
     */
    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        handleHotspot(x, y)
    }

    /**
     * Order sets the stacking: grid at the back, then fill, curve and shadow, then points on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawGrid(canvas)
        drawChart(canvas)
        drawPoints(canvas)
    }

    private fun drawGrid(canvas: Canvas) {
        linePath.reset()
        linePath.moveTo(leftPosition, topPosition)
        linePath.lineTo(leftPosition, bottomPosition)
        linePath.lineTo(rightPosition, bottomPosition)
        linePath.lineTo(rightPosition, topPosition)
        linePath.moveTo(leftTwoWeekPosition, bottomPosition)
        linePath.lineTo(leftTwoWeekPosition, topPosition)
        linePath.moveTo(leftThreeWeekPosition, bottomPosition)
        linePath.lineTo(leftThreeWeekPosition, topPosition)

        canvas.drawPath(linePath, dashPaint)
    }

    private fun drawChart(canvas: Canvas) {
        // A curve needs at least two points; with fewer, only the grid and the points are drawn.
        if (values.size < 2) {
            return
        }

        curvePath.reset()
        underLinePath.reset()
        shadowPath.reset()

        val lastElementIndex = (values.size - 1)

        // Each pair of neighbours is joined by two quadratic segments that meet at their midpoint.
        // Each segment's control point has the y of its nearer endpoint, so the curve is level at
        // every point. The last index has no successor and adds nothing.
        for (valueIndex in 0..lastElementIndex) {
            val previousValue = values[valueIndex]

            if (valueIndex + 1 <= lastElementIndex) {
                val nextValue = values[valueIndex + 1]
                // Weeks are 1-based columns, so value i goes at column i + 1. A fifth value maps
                // to offset, the left edge.
                val leftPosition = getWeekXPosition(valueIndex + 1)
                val leftPositionValue = getValueYPosition(previousValue)
                val rightPosition = getWeekXPosition(valueIndex + 2)
                val rightPositionValue = getValueYPosition(nextValue)
                val bezierPointX = (rightPosition + leftPosition) / 2
                val bezierPointY = (leftPositionValue + rightPositionValue) / 2

                if (valueIndex == 0) {
                    curvePath.moveTo(leftPosition, leftPositionValue)
                    underLinePath.moveTo(leftPosition, leftPositionValue)
                    // Positive y is downward, so the shadow sits shadowOffset below the curve.
                    shadowPath.moveTo(leftPosition, leftPositionValue + shadowOffset)
                }

                curvePath.quadTo(
                    (leftPosition + bezierPointX) / 2, leftPositionValue, bezierPointX, bezierPointY
                )
                curvePath.quadTo(
                    (bezierPointX + rightPosition) / 2, rightPositionValue, rightPosition, rightPositionValue
                )

                underLinePath.quadTo(
                    (leftPosition + bezierPointX) / 2, leftPositionValue, bezierPointX, bezierPointY
                )
                underLinePath.quadTo(
                    (bezierPointX + rightPosition) / 2, rightPositionValue, rightPosition, rightPositionValue
                )
                shadowPath.quadTo(
                    (leftPosition + bezierPointX) / 2, leftPositionValue + shadowOffset, bezierPointX, bezierPointY + shadowOffset
                )
                shadowPath.quadTo(
                    (bezierPointX + rightPosition) / 2, rightPositionValue + shadowOffset, rightPosition, rightPositionValue + shadowOffset
                )
            }
        }
        if (values.size > 1) {
            // Closes the fill: down to the bottom at the last point's column, left along the
            // bottom, then up to the first point. leftPosition here is the class property, since
            // the loop's local is out of scope.
            underLinePath.lineTo(getWeekXPosition(values.size), bottomPosition)
            underLinePath.lineTo(leftPosition, bottomPosition)
            underLinePath.lineTo(leftPosition, getValueYPosition(values[0]))
            canvas.drawPath(underLinePath, paintUnderLine)
        }
        canvas.drawPath(curvePath, paintLine)
        // Drawn after the curve paint, so the blurred shadow is painted over the line and the
        // fill.
        shadowPaint.style = Paint.Style.STROKE
        canvas.drawPath(shadowPath, shadowPaint)
    }

    private fun drawPoints(canvas: Canvas) {
        values.forEachIndexed { index, value ->
            drawPoint(canvas, value, index + 1)
        }
    }

    private fun drawPoint(canvas: Canvas, value: Int, week: Int) {
        val x = getWeekXPosition(week)
        val y = getValueYPosition(value)
        // Largest circle first, so the smaller ones are layered inside it as rings.
        canvas.drawCircle(x, y, itemBorderRadius, itemBorderPaint)
        canvas.drawCircle(x, y, itemRadius, itemPaint)
        canvas.drawCircle(x, y, itemInsideRadius, itemInsidePaint)
    }

    private fun handleHotspot(x: Float, y: Float) {
        values.forEachIndexed { index, value ->
            val positionX = getWeekXPosition(index + 1)
            val positionY = getValueYPosition(value)
            // The hit area is a square reaching itemBorderRadius from each point's centre. If
            // squares overlap, every matching index is reported.
            val isXClick = x - itemBorderRadius <= positionX && x + itemBorderRadius >= positionX
            val isYClick = y - itemBorderRadius <= positionY && y + itemBorderRadius >= positionY
            if (isXClick && isYClick) {
                weekClickListener?.invoke(index)
            }
        }
    }

    private fun getWeekXPosition(week: Int): Float {
        return when (week) {
            // Same x as leftPosition, so week 1 lines up with the grid's left dashed edge.
            1 -> offset + (itemBorderRadius / 2)
            2 -> leftTwoWeekPosition
            3 -> leftThreeWeekPosition
            4 -> rightPosition
            else -> offset
        }
    }

    /**
     * Values below 0 map to the bottom edge and values above 100 to the top edge. Values in
     * between are scaled linearly inside a margin of itemRadius + itemBorderRadius at each end.
     * Example: height 200, itemRadius 4, itemBorderRadius 6 leaves a span of 180, so 50 maps to
     * 200 - 90 - 10 = 100.
     */
    private fun getValueYPosition(value: Int): Float {
        return when {
            value < 0 -> this.height.toFloat()
            value > 100 -> 0f
            else ->
                height.toFloat() - value * (height.toFloat() - (itemRadius * 2) - (itemBorderRadius * 2)) / 100f - itemRadius - itemBorderRadius
        }
    }

    private val offset: Float
        get() = itemRadius + dashPaint.strokeWidth

    private val leftPosition: Float
        get() = offset + (itemBorderRadius / 2)

    private val leftTwoWeekPosition: Float
        get() = leftPosition + (rightPosition - leftPosition) * 0.33f

    private val leftThreeWeekPosition: Float
        get() = leftPosition + (rightPosition - leftPosition) * 0.66f

    private val topPosition: Float
        get() = offset + itemBorderRadius

    private val rightPosition: Float
        get() = width - offset - itemBorderRadius

    private val bottomPosition: Float
        get() = height - offset - itemBorderRadius + paintLine.strokeWidth

    private val paintLine: Paint
        get() = linePaintLazy

    private val paintUnderLine: Paint
        get() = underLinePaintLazy

}
