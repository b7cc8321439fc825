/*
 * Draws a rounded rectangle with a blurred shadow around it, inset by the shadow radius on every
 * side so the blur stays inside the view bounds. Radius and color come from XML attributes, with
 * resource values as defaults, and are applied to the paint once at construction.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.withStyledAttributes

class ShadowView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val defaultRadius = getDimen(R.dimen.viewShadowRadius)
    private val defaultColor = getColor(R.color.viewShadowColor)

    private var radius = defaultRadius
    private var color = defaultColor

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Lazy so the rect is built at first draw, when width and height are known.
     */
    private val rectF by lazy { RectF(radius, radius, width - radius, height - radius) }

    init {
        // Software rendering lets the paint's shadow layer show on shapes, not only on text.
        setLayerType(LAYER_TYPE_SOFTWARE, paint)

        withStyledAttributes(attrs, R.styleable.ShadowView) {
            radius = it.getDimension(R.styleable.ShadowView_fadeRadius, defaultRadius)
            color = it.getColor(R.styleable.ShadowView_fadeColor, defaultColor)
        }

        paint.setShadowLayer(radius, 0F, 0F, color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Corners use the resource default radius even when the attribute sets a different shadow
        // radius.
        canvas.drawRoundRect(rectF, defaultRadius, defaultRadius, paint)
    }

}
