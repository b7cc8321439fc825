/*
 * A card-style button in one of two looks, picked by an XML attribute that is fixed at
 * construction. On the first layout it paints into a bitmap the size of the view: a type-specific
 * background drawable, a corner icon for the withdraw type only, and a bottom image spanning the
 * full width. The bitmap is then rounded and set on the inner background layout. Clicks on that
 * layout go to the listener set through `setOnButtonClickListener`.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getDimen
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.withStyledAttributes

class BannerAdsButtonView(
    context: Context,
    attrs: AttributeSet?
) :
    LinearLayout(context, attrs) {

    private enum class ButtonType {
        HISTORY,
        WITHDRAW
    }

    private var buttonType = ButtonType.HISTORY
    private var buttonClickListener: ((BannerAdsButtonView) -> Unit)? = null

    init {
        val root = LayoutInflater.from(context).inflate(
            R.layout.view_banner_ads_button,
            this,
            true
        )
        val text = root.findViewById<TextView>(R.id.tvText)
        withStyledAttributes(attrs, R.styleable.BannerAdsButtonView) {
            // 1 (the default) selects HISTORY and 2 selects WITHDRAW; any other value leaves the
            // field's HISTORY setting.
            when (it.getInt(R.styleable.BannerAdsButtonView_babv_buttonType, 1)) {
                1 -> {
                        buttonType = ButtonType.HISTORY
                    }
                2 -> {
                    buttonType = ButtonType.WITHDRAW
                }
            }
            // The text is replaced only when the attribute is present; otherwise the inflated
            // layout's own text stays.
            if (it.hasValue(R.styleable.BannerAdsButtonView_babv_text)) {
                text.text = it.getString(R.styleable.BannerAdsButtonView_babv_text)
            }
        }

        addOnLayoutChangeListener(
            object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so the bitmap is built from the first laid-out
                    // size only.
                    removeOnLayoutChangeListener(this)
                    val layoutBackground: FrameLayout = root.findViewById(R.id.layoutBackground)
                    layoutBackground.background = createBackgroundDrawable()
                }
            }
        )

        val layoutBackground: FrameLayout = root.findViewById(R.id.layoutBackground)
        layoutBackground.setOnClickListener {
            buttonClickListener?.invoke(this)
        }
    }

    fun setOnButtonClickListener(listener: (BannerAdsButtonView) -> Unit) {
        buttonClickListener = listener
    }

    private fun createBackgroundDrawable(): Drawable? {
        if (width == 0 || height == 0) {
            return null
        }

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val backgroundDrawable = ContextCompat.getDrawable(context, backgroundResource)!!
        backgroundDrawable.setBounds(0, 0, width, height)
        backgroundDrawable.draw(canvas)

        // Withdraw icon
        if (buttonType == ButtonType.WITHDRAW) {
            // The icon is rendered into its own square bitmap, then placed inset from the
            // bottom-right corner. With width 300, height 200, icon 52 and margin 8, it is drawn
            // at (240, 140).
            val iconSize = getDimenPixel(R.dimen.viewBannerAdsButtonWithdrawIconSize)
            val iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
            val iconCanvas = Canvas(iconBitmap)

            val iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_banner_ads_button_withdraw_52dp)!!
            iconDrawable.setBounds(0, 0, iconBitmap.width, iconBitmap.height)
            iconDrawable.draw(iconCanvas)

            val margin = getDimen(R.dimen.viewBannersAdsButtonWithdrawIconMargin)
            canvas.drawBitmap(
                iconBitmap,
                (width - iconBitmap.width - margin),
                (height - iconBitmap.height - margin),
                paint
            )
        }

        // Bottom icon
        val bottomIconBitmap = Bitmap.createBitmap(width, (height * iconBottomHeight / 100), Bitmap.Config.ARGB_8888)
        val bottomIconCanvas = Canvas(bottomIconBitmap)

        val bottomDrawable = ContextCompat.getDrawable(context, iconBottomResource)!!
        bottomDrawable.setBounds(0, 0, bottomIconBitmap.width, bottomIconBitmap.height)
        bottomDrawable.draw(bottomIconCanvas)

        // Drawn last and aligned to the bottom edge, so it covers any overlapping part of the
        // withdraw icon.
        canvas.drawBitmap(
            bottomIconBitmap,
            0f,
            (height - bottomIconBitmap.height).toFloat(),
            paint
        )

        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
        roundedBitmapDrawable.cornerRadius = getDimen(R.dimen.viewBannerAdsButtonBackgroundRadius)
        return roundedBitmapDrawable
    }

    /**
     * Derived from `buttonType` on each read; that value is set only in init.
     */
    private val backgroundResource: Int
        get() = when (buttonType) {
            ButtonType.HISTORY -> R.drawable.view_banner_ads_button_history
            ButtonType.WITHDRAW -> R.drawable.view_banner_ads_button_withdraw
        }

    private val iconBottomResource: Int
        get() = when (buttonType) {
            ButtonType.HISTORY -> R.drawable.ic_banner_ads_button_history_bottom
            ButtonType.WITHDRAW -> R.drawable.ic_banner_ads_button_withdraw_bottom
        }

    /**
     * Percentage of the view height given to the bottom image.
     */
    private val iconBottomHeight: Int
        get() = when (buttonType) {
            ButtonType.HISTORY -> 100
            ButtonType.WITHDRAW -> 50
        }
}
