/*
 * Draws a circular progress ring: a full background circle plus a rounded arc that starts at the
 * top and sweeps clockwise in proportion to the progress, using an active or an inactive paint.
 * setActive and setProgress both go through updateState, which stores the new values and
 * invalidates. onSizeChanged derives the ring rect and the inner contentRect that subclasses lay
 * out inside, and onDraw reads them. Both rects are lateinit, so they exist only after the first
 * layout.
 */
package com.norteno.bannersapp.widgets.waves

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.norteno.bannersapp.R

open class WaveProgressView(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    private lateinit var progressRect: RectF
    /**
     * Inner edge of the ring, readable by subclasses but set only here.
     */
    internal lateinit var contentRect: RectF
        private set

    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    private var active = false
    val isActive get() = active

    private val progressDefaultPaintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.waveViewProgressDefault)
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.waveViewProgressStrokeWidth)
            strokeCap = Paint.Cap.ROUND
        }
    }
    /**
     * The gradient spans the view height as it is when this lazy is first read and is never
     * rebuilt afterwards.
     */
    private val progressActivePaintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    ContextCompat.getColor(context, R.color.waveViewProgressActiveStart),
                    ContextCompat.getColor(context, R.color.waveViewProgressActiveEnd),
                    Shader.TileMode.MIRROR
            )
            setShadowLayer(20f, 0f, 10f, Color.WHITE)
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.waveViewProgressStrokeWidth)
            strokeCap = Paint.Cap.ROUND
        }
    }
    private val progressNotActivePaintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.waveViewProgressNotActive)
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.waveViewProgressStrokeWidth)
            strokeCap = Paint.Cap.ROUND
        }
    }

    private val segments = 10
    private var degreesPerSegment = (360 / segments)
    private var halfSegment = (degreesPerSegment / 2)
    /**
     * Arc length in degrees, from 0 to 360.
     */
    private var progressSweep = 0

    init {
        // Software rendering, so that the shadow layer set on the active paint is drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        if (isInEditMode) {
            // Layout previews show a half ring.
            progressSweep = 180
        }
    }

    fun setActive(active: Boolean) {
        updateState(active, null)
    }

    fun setProgress(progress: Int) {
        updateState(null, progress)
    }

    private fun updateState(active: Boolean?, progress: Int?) {
        // Do not update progress if it is not in range [0..100]
        if (progress == null || progress in 0..100) {
            if (active != null) this.active = active
            degreesPerSegment = (360 / segments)
            halfSegment = (degreesPerSegment / 2)

            // Percent to degrees, truncated: 37 gives 133.2, stored as 133.
            if (progress != null) progressSweep = (progress.toDouble() * 3.6).toInt()

            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        centerX = width / 2f
        centerY = height / 2f

        // The radius comes from the width only. Example: width 200, padding 10 and stroke 8 give
        // radius 90, progressRect left 100 - 90 + 4 = 14 and contentRect left 18.
        radius = width / 2f - resources.getDimension(R.dimen.waveViewPadding)

        // Inset by half the stroke so that the stroked ring stays inside the radius.
        progressRect = RectF(
                centerX - radius + progressPaint.strokeWidth / 2,
                centerY - radius + progressPaint.strokeWidth / 2,
                centerX + radius - progressPaint.strokeWidth / 2,
                centerY + radius - progressPaint.strokeWidth / 2
        )

        val shift = progressPaint.strokeWidth / 2
        contentRect = RectF(
                progressRect.left + shift, progressRect.top + shift,
                progressRect.right - shift, progressRect.bottom - shift
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawArc(
                progressRect, 0f, 360f, false, progressDefaultPaintLazy.value
        )

        // -90 degrees is twelve o'clock, and a positive sweep runs clockwise over the background
        // circle.
        canvas.drawArc(
                progressRect, -90f, progressSweep.toFloat(), false, progressPaint
        )
    }

    /**
     * Chosen on each read, so both the stroke width used in onSizeChanged and the paint used in
     * onDraw follow the current state.
     */
    private val progressPaint
        get() = if (isActive) progressActivePaintLazy.value else progressNotActivePaintLazy.value

}
