/*
 * Works like the balance card but adds a second, smaller amount and a tappable icon. Both a click
 * on the inner background layout and an ACTION_UP over the amount text's right drawable call the
 * same listener. The background is built once on the first layout, as a bitmap holding a drawable
 * and two gradient circles, then rounded. `onTouchEvent` returns true for every event, so this
 * view keeps each gesture that reaches it.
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
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.getDrawable

class BalanceWithdrawView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val backgroundLayout: ViewGroup
    private val amountText: TextView
    private val amountSmallText: TextView
    /**
     * Stays null until `setOnIconClickListener`. While it is null, taps do nothing and
     * `isTouchOnIcon` reports false.
     */
    private var iconClickListener: ((BalanceWithdrawView) -> Unit)? = null

    init {
        val root = LayoutInflater
            .from(context)
            .inflate(
                R.layout.view_balance_withdraw,
                this,
                true
            )

        backgroundLayout = root.findViewById<ConstraintLayout>(R.id.layoutBackground)
        amountText = root.findViewById<AppCompatTextView>(R.id.tvAmount)
        amountSmallText = root.findViewById<AppCompatTextView>(R.id.tvAmountSmall)

        backgroundLayout.setOnClickListener {
            iconClickListener?.invoke(this)
        }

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
                    // Removed at once, so the background reflects only the first laid-out size.
                    removeOnLayoutChangeListener(this)
                    backgroundLayout.background = createBackgroundDrawable()
                }
            }
        )
    }

    private val backgroundRadius = getDimen(R.dimen.viewBalanceWithdrawBackgroundRadius)

    fun setAmount(amount: Long) {
        amountText.text = AmountFormatter.formatWithPattern(amount, AmountFormatter.Currency.FND)
    }

    fun setAmountSmall(amount: Long) {
        // The small amount uses the FTO pattern, unlike the main amount.
        amountSmallText.text = AmountFormatter.formatWithPattern(amount, AmountFormatter.Currency.FTO)
    }

    fun setOnIconClickListener(listener: (BalanceWithdrawView) -> Unit) {
        iconClickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // ANDing with `actionMasked` leaves just the masked action, so pointer-index bits don't
        // stop the ACTION_UP match.
        val action = event.action and event.actionMasked
        if (action == MotionEvent.ACTION_UP) {
            if (isTouchOnIcon(event.x)) {
                iconClickListener?.invoke(this)
            }
        }
        // Returning true on ACTION_DOWN keeps later events, including ACTION_UP, coming here.
        // Touches that a clickable child such as the background layout consumes never reach this
        // method.
        return true
    }

    private fun createBackgroundDrawable(): Drawable? {
        if (width == 0 || height == 0) {
            return null
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val backgroundDrawable = getDrawable(
            R.drawable.view_balance_withdraw
        )!!

        backgroundDrawable.setBounds(
            0, 0, width, height
        )
        backgroundDrawable.draw(canvas)

        val circleLeftPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val circleLeftGradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            getColor(
                R.color.viewBalanceWithdrawBackgroundCircleLeftGradientStart
            ),
            getColor(
                R.color.viewBalanceWithdrawBackgroundCircleLeftGradientEnd
            ),
            Shader.TileMode.MIRROR
        )
        circleLeftPaint.shader = circleLeftGradient
        // With width 300 and height 100 the center is (45, 210) and the radius is 150, so the
        // circle starts at y=60 and only its top cap shows.
        canvas.drawCircle(
            width * 0.15f,
            width / 2f + height * 0.6f,
            width / 2f,
            circleLeftPaint
        )

        val circleRightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val circleRightGradient = LinearGradient(
            0f, (width / 2f) * -1f,
            width * 0.9f, height * 2f,
            getColor(
                R.color.viewBalanceWithdrawBackgroundCircleRightGradientEnd
            ),
            getColor(
                R.color.viewBalanceWithdrawBackgroundCircleRightGradientStart
            ),
            Shader.TileMode.MIRROR
        )
        circleRightPaint.shader = circleRightGradient
        // With width 300 and height 100 the center is (210, -20), so the radius of 150 reaches
        // y=130 and this circle covers the full height near the right side.
        canvas.drawCircle(
            width * 0.7f,
            (width / 2f) * -1f + height * 1.3f,
            width / 2f,
            circleRightPaint
        )

        val bitmapDrawable = RoundedBitmapDrawableFactory.create(
            resources,
            bitmap
        )
        bitmapDrawable.cornerRadius = backgroundRadius
        return bitmapDrawable
    }

    /**
     * Reports false whenever no listener is set, so touches are ignored rather than dispatched to
     * nothing.
     */
    private fun isTouchOnIcon(x: Float): Boolean {
        if (iconClickListener == null) {
            return false
        }
        val amountTextCompoundDrawable = amountText.compoundDrawables
        // Index 2 is the right (end) slot of `compoundDrawables`, in left, top, right, bottom
        // order.
        if (amountTextCompoundDrawable[2] == null) {
            return false
        }
        val right = amountText.right
        val drawableWidth = amountTextCompoundDrawable[2].bounds.width()
        // Every x at or beyond the text's right edge minus the drawable width counts. With right
        // 400 and drawable width 48, any x of 352 or more matches.
        return x >= right - drawableWidth
    }
}
