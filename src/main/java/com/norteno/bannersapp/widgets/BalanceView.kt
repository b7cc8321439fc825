/*
 * Shows a formatted balance over a background image that the view paints itself. The constructor
 * inflates the layout, stores the amount text and sets a fixed description. It also registers a
 * one-shot layout listener. On the first layout, that listener paints a drawable and two gradient
 * circles into a bitmap the size of the view, rounds the bitmap's corners and sets it on the inner
 * layout. `setAmount` only changes the text and can be called at any time after construction.
 */
package com.norteno.bannersapp.widgets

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
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen

class BalanceView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val backgroundLayout: ViewGroup
    private val amountText: TextView

    init {
        val root = LayoutInflater
            .from(context)
            .inflate(
                R.layout.view_balance,
                this,
                true
            )
        backgroundLayout = root.findViewById<ConstraintLayout>(R.id.layoutBackground)
        amountText = root.findViewById<AppCompatTextView>(R.id.tvAmount)
        root.findViewById<AppCompatTextView>(R.id.tvDescription).setText(R.string.balance_description)

        addOnLayoutChangeListener(
            object : OnLayoutChangeListener {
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
                    // The listener removes itself first, so the background is built once from the
                    // first laid-out size; later size changes keep that bitmap.
                    removeOnLayoutChangeListener(this)
                    backgroundLayout.background = createBackgroundDrawable()
                }
            }
        )
    }

    /**
     * Initialized after the init block runs. This works because it is read only from the layout
     * callback, never during construction.
     */
    private val backgroundRadius = getDimen(R.dimen.viewBalanceBackgroundRadius)

    fun setAmount(amount: Long) {
        // Formats the raw amount with the FND pattern, replacing any previous text.
        amountText.text = AmountFormatter.formatWithPattern(amount, AmountFormatter.Currency.FND)
    }

    private fun createBackgroundDrawable(): Drawable? {
        // The bitmap takes the view's laid-out size; Bitmap.createBitmap throws on a zero size.
        if (width == 0 || height == 0) {
            return null
        }

        // One bitmap the size of the view holds the base drawable and both circles, so they are
        // shown as a single image.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.view_balance)!!
        backgroundDrawable.setBounds(0, 0, width, height)
        backgroundDrawable.draw(canvas)

        val circleLeftPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Vertical gradient over the view's height; MIRROR reflects it past those ends, which the
        // circle needs because it reaches below the view.
        val circleLeftGradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            getColor(R.color.viewBalanceBackgroundCircleLeftGradientStart),
            getColor(R.color.viewBalanceBackgroundCircleLeftGradientEnd),
            Shader.TileMode.MIRROR
        )
        circleLeftPaint.shader = circleLeftGradient
        // The center sits below the top by half the width, so only the circle's upper cap shows.
        // With width 300 and height 100 the center is (45, 160) and the radius is 150, so the top
        // edge lands at y=10.
        canvas.drawCircle(
            width * 0.15f,
            width / 2f + height * 0.1f,
            width / 2f,
            circleLeftPaint
        )

        val circleRightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Diagonal gradient with the end color listed first, so the colors run opposite to their
        // names.
        val circleRightGradient = LinearGradient(
            0f, (width / 2f) * -1,
            width * 0.9f, height * 2f,
            getColor(R.color.viewBalanceBackgroundCircleRightGradientEnd),
            getColor(R.color.viewBalanceBackgroundCircleRightGradientStart),
            Shader.TileMode.MIRROR
        )
        circleRightPaint.shader = circleRightGradient
        // The center lies above the view, so only the lower cap shows. With width 300 and height
        // 100 the center is (255, -80) and the radius is 150, so the bottom edge is at y=70.
        canvas.drawCircle(
            width * 0.85f,
            (width / 2f) * -1 + height * 0.7f,
            width / 2f,
            circleRightPaint
        )

        // Parts of the circles outside the bitmap were clipped when drawn; the corner radius then
        // rounds the composite.
        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
        roundedBitmapDrawable.cornerRadius = backgroundRadius
        return roundedBitmapDrawable
    }
}
