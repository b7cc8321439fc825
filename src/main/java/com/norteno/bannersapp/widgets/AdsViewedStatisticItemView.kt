/*
 * Shows one day's statistic as a card whose width is forced to 70% of the screen width. The card's
 * layout is inflated into the view itself. setActive switches between two looks. The active look
 * adds a shadow to the first child and uses a bitmap background that is built lazily. The inactive
 * look uses a drawable resource and a second text colour. A one-shot layout listener re-applies
 * the stored state after the first layout. setDay and setStatistic only write text.
 */
package com.norteno.bannersapp.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.getDimenPixel

class AdsViewedStatisticItemView(context: Context, attributes: AttributeSet?) :
        LinearLayout(context, attributes) {

    private val activeTextColor = getColor(R.color.viewAdsViewedStatisticTextActive)
    private val inactiveTextColor = getColor(R.color.viewAdsViewedStatisticTextInActive)

    private val backgroundRadius = getDimen(R.dimen.viewAdsViewedStatisticBackgroundRadius)
    /**
     * Built on the first active setActive call, then cached. If createBackground returns null,
     * that null is cached too, and the active card has no background for this view's lifetime.
     */
    private val backgroundActive: Drawable? by lazy { createBackground() }

    /**
     * With attachToRoot true, inflate returns this view itself, so the lookups below search this
     * view's children, and getChildAt(0) is the layout's top element.
     */
    private val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.view_ads_viewed_statistic, this, true)

    /**
     * Starts true, so the card shows the active look after the first layout unless
     * setActive(false) runs before it.
     */
    private var active: Boolean = true

    private val backgroundLayout: ViewGroup =
            rootView.findViewById<ConstraintLayout>(R.id.layoutBackground)

    private val dayView: TextView = rootView.findViewById<AppCompatTextView>(R.id.tvDay)
    private val statisticView: TextView = rootView.findViewById<AppCompatTextView>(R.id.tvStatistic)
    private val descriptionView: TextView = rootView.findViewById<AppCompatTextView>(R.id.tvDescription)

    /**
     * The multiplication comes before the division to keep integer precision: for example, 1080 *
     * 70 / 100 = 756 pixels.
     */
    private val expectedWidth: Int get() = resources.displayMetrics.widthPixels * 70 / 100

    private val textColor: Int get() = if (active) activeTextColor else inactiveTextColor

    init {
        // re-apply the active state once, after the first layout
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                // The listener removes itself first, so the state is re-applied only once, after
                // the first layout, and not on later layout changes.
                removeOnLayoutChangeListener(this)
                setActive(active)
            }
        })
    }

    /**
     * The parent's width spec is ignored and replaced with EXACTLY 70% of the screen width, while
     * the height spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // set width for item as 70% of the screen width
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(expectedWidth, View.MeasureSpec.EXACTLY),
                heightMeasureSpec
        )
    }

    fun setActive(active: Boolean) {
        this.active = active

        if (active) {
            // set current day background
            getChildAt(0).setBackgroundResource(R.drawable.shadow_shape_bottom)

            // This can be null when the bitmap could not be built, which leaves the layout with no
            // background.
            backgroundLayout.background = backgroundActive
        } else {
            // Clears the shadow that the active branch set, so a recycled card does not keep it.
            getChildAt(0).background = null

            backgroundLayout.setBackgroundResource(
                    R.drawable.view_ads_viewed_statistic_background_inactive
            )
        }

        // set text color
        dayView.setTextColor(textColor)
        statisticView.setTextColor(textColor)
        descriptionView.setTextColor(textColor)
    }

    fun setDay(day: String) {
        dayView.text = day
    }

    @SuppressLint("SetTextI18n")
    fun setStatistic(quantity: Int, available: Int) {
        statisticView.text = "$quantity/$available"
    }

    /**
     * Draws the active drawable, then two large gradient circles, into a bitmap of the card's
     * fixed size. It returns null when either size is zero, because Bitmap.createBitmap rejects
     * zero dimensions.
     */
    private fun createBackground(): Drawable? {
        val width = expectedWidth
        val height = getDimenPixel(R.dimen.viewAdsViewedStatisticHeight)

        if (width == 0 || height == 0) {
            return null
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // The !! throws if the drawable resource cannot be loaded.
        val background =
                ContextCompat.getDrawable(context, R.drawable.view_ads_viewed_statistic_background_active)!!

        // draw the background drawable onto the canvas
        background.setBounds(0, 0, width, height)
        background.draw(canvas)

        val circleStartPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circleStartPaint.shader = LinearGradient(
                0f, 0f, 0f, height.toFloat(),
                getColor(R.color.viewAdsViewedStatisticBackgroundCircleLeftGradientStart),
                getColor(R.color.viewAdsViewedStatisticBackgroundCircleLeftGradientEnd),
                Shader.TileMode.MIRROR
        )

        // Each circle has a radius of half the width. For width 756 and height 100, this circle's
        // centre is at (45.4, 388) with radius 378, so it covers y from 10 downward on the left
        // part of the card.
        canvas.drawCircle(
                width * 0.06f,
                (width / 2.0f) + height * 0.1f,
                width / 2.0f,
                circleStartPaint
        )

        val circleEndPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circleEndPaint.shader = LinearGradient(
                0f, -width / 2.0f,
                width * 0.9f, height * 2.0f,
                getColor(R.color.viewAdsViewedStatisticBackgroundCircleRightGradientEnd),
                getColor(R.color.viewAdsViewedStatisticBackgroundCircleRightGradientStart),
                Shader.TileMode.MIRROR
        )

        // For width 756 and height 100, the centre is at (642.6, -308) with radius 378, so the
        // circle reaches down to y = 70 in the top-right area.
        canvas.drawCircle(
                width * 0.85f,
                -width / 2.0f + height * 0.7f,
                width / 2.0f,
                circleEndPaint
        )

        // The rounded drawable clips the bitmap's corners to backgroundRadius when it draws.
        return RoundedBitmapDrawableFactory.create(resources, bitmap)
                .apply { cornerRadius = backgroundRadius }
    }
}
