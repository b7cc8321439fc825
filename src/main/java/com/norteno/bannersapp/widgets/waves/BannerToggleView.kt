/*
 * Draws a round toggle button, with an icon and a caption, inside the ring that WaveProgressView
 * draws, and reports taps on that button. Layout comes first: the parent's onSizeChanged fills
 * contentRect, and this class shrinks it by buttonPadding into buttonRect, which both drawing and
 * hit testing use. Each onDraw paints the ring, then the button circle, the icon centred on it and
 * the caption below it, choosing colours, shadow, icon and text from isActive. A tap only calls
 * the listener; the look changes only when the caller calls setActive.
 */
package com.norteno.bannersapp.widgets.waves

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.norteno.bannersapp.R

class BannerToggleView(
        context: Context,
        attrs: AttributeSet? = null,
) : WaveProgressView(context, attrs) {

    private val colorNotActive = ContextCompat.getColor(context, R.color.waveViewButtonNotActive)
    private val colorActive = ContextCompat.getColor(context, R.color.waveViewButtonActive)
    /**
     * drawButton resets the colour on every draw, so the colour set here only lasts until the
     * first draw.
     */
    private val paintButtonLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorNotActive
            style = Paint.Style.FILL
        }
    }

    private val buttonPadding = resources.getDimension(R.dimen.waveViewButtonPadding)
    /**
     * Set in onSizeChanged. Touching or drawing before the first layout throws, because this
     * lateinit property is still unset.
     */
    private lateinit var buttonRect: RectF

    /**
     * Both icons are rasterized once, at construction, and reused for every draw.
     */
    private val iconNotActive = loadIcon(R.drawable.ic_banner_toggle_not_active_vector)
    private val iconActive = loadIcon(R.drawable.ic_banner_toggle_active_vector)
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val textColorNotActive = ContextCompat.getColor(context, R.color.waveViewTextNotActive)
    private val textColorActive = ContextCompat.getColor(context, R.color.waveViewTextActive)
    private val paintTextLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColorNotActive
            textSize = resources.getDimension(R.dimen.waveViewText)
            textAlign = Paint.Align.LEFT
        }
    }
    /**
     * Scratch rect that is reused. drawText first fills it with the clip bounds, then overwrites
     * it with the caption's bounds, which getTextPositionY then reads.
     */
    private val textBounds = Rect()

    private var toggleListener: (() -> Unit)? = null

    init {
        isClickable = true
    }

    fun setOnToggleListener(listener: () -> Unit) {
        toggleListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and event.actionMasked) {
            // Claiming the down event keeps the rest of the gesture coming to this view, so the up
            // event can be tested.
            MotionEvent.ACTION_DOWN -> {
                return true
            }
            MotionEvent.ACTION_UP -> {
                // The test uses the circle's bounding square, so a tap in its corners also counts.
                // An up event outside it falls through to View's own handling.
                if (buttonRect.contains(event.x, event.y)) {
                    toggleListener?.invoke()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // super must run first so that contentRect is already set. Example: contentRect 18..182
        // with padding 12 gives buttonRect 30..170.
        super.onSizeChanged(w, h, oldw, oldh)
        buttonRect = RectF(
                contentRect.left + buttonPadding,
                contentRect.top + buttonPadding,
                contentRect.right - buttonPadding,
                contentRect.bottom - buttonPadding
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawButton(canvas)
        drawIcon(canvas)
        drawText(canvas)
    }

    private fun drawButton(canvas: Canvas) {
        // Active buttons get a centred glow; inactive ones get a shadow shifted down by the offset
        // dimension.
        paintButtonLazy.value.color = if (isActive) colorActive else colorNotActive
        if (isActive) {
            paintButtonLazy.value.setShadowLayer(
                    resources.getDimension(R.dimen.waveViewButtonShadowRadius),
                    0f, 0f, ContextCompat.getColor(context, R.color.waveViewButtonShadowActive))
        } else {
            paintButtonLazy.value.setShadowLayer(
                    resources.getDimension(R.dimen.waveViewButtonShadowRadius),
                    0f, resources.getDimension(R.dimen.waveViewButtonShadowOffsetY),
                    ContextCompat.getColor(context, R.color.waveViewButtonShadowNotActive))
        }

        canvas.drawCircle(
                getButtonPositionX(), getButtonPositionY(), getButtonRadius(), paintButtonLazy.value
        )
    }

    private fun drawIcon(canvas: Canvas) {
        canvas.drawBitmap(icon, getIconPositionX(), getIconPositionY(), iconPaint)
    }

    private fun drawText(canvas: Canvas) {
        val text =
                if (isActive) context.getString(R.string.turn_off_caps) else context.getString(R.string.turn_on_caps)

        paintTextLazy.value.color = if (isActive) textColorActive else textColorNotActive

        canvas.getClipBounds(textBounds)
        val clipWidth = textBounds.width()
        paintTextLazy.value.getTextBounds(text, 0, text.length, textBounds)
        // Centres the caption in the clip width, less the glyph's left bearing. A clip of 200,
        // text width 80 and left 2 give 100 - 40 - 2 = 58.
        val x = clipWidth / 2f - textBounds.width() / 2f - textBounds.left

        // getTextPositionY must run after getTextBounds above, because it reads the caption height
        // from textBounds.
        canvas.drawText(text, x, getTextPositionY(), paintTextLazy.value)
    }

    private val icon: Bitmap
        get() = if (isActive) iconActive else iconNotActive

    private fun getButtonPositionX() = buttonRect.centerX()
    private fun getButtonPositionY() = buttonRect.centerY()
    /**
     * The radius is half the rect's width, so a buttonRect 140 wide gives a circle of radius 70 at
     * its centre.
     */
    private fun getButtonRadius() = (buttonRect.width()) / 2f

    private fun getIconPositionX() = getButtonPositionX() - icon.width / 2f
    private fun getIconPositionY() = getButtonPositionY() - icon.height / 2f

    /**
     * The baseline sits below the icon by the text height plus the margin. Button centre 100, icon
     * 48, text 20, margin 8: 124 + 20 + 8 = 152.
     */
    private fun getTextPositionY() = getButtonPositionY() + icon.height / 2f + textBounds.height() +
            resources.getDimension(R.dimen.waveViewTextMarginTop)

    /**
     * The !! throws if the resource yields no drawable. A BitmapDrawable's own bitmap is returned
     * as is, without drawing.
     */
    private fun loadIcon(drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)!!
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }
        // Rasterize non-bitmap (e.g. vector) drawables at their intrinsic size
        val image = Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(image)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return image
    }

}
