/*
 * Small View extensions that read resources through the view's own context and theme, report
 * layout direction and switch visibility. withStyledAttributes passes 0 for both the default style
 * attribute and the default style resource, so values come only from the AttributeSet and the
 * theme.
 */
package com.norteno.bannersapp.extensions

import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

/**
 * Compares the view's resolved layout direction, not the locale.
 */
fun View.isRtl(): Boolean = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

/**
 * The TypedArray is recycled once block returns, so don't keep it or read it outside the block.
 */
inline fun View.withStyledAttributes(
    set: AttributeSet?,
    attrs: IntArray,
    block: (TypedArray) -> Unit
) =
    context.obtainStyledAttributes(set, attrs, 0, 0).apply { block(this) }.recycle()

fun View.getString(@StringRes resId: Int): String = context.getString(resId)

/**
 * Returns a packed ARGB int, not a Color object, resolved against the context's theme.
 */
fun View.getColor(@ColorRes resId: Int) = ContextCompat.getColor(context, resId)

/**
 * Nullable, as ContextCompat declares it.
 */
fun View.getDrawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

/**
 * Float pixels with no rounding; getDimenPixel rounds to an Int and keeps nonzero sizes at least
 * 1.
 */
fun View.getDimen(@DimenRes resId: Int) = resources.getDimension(resId)

fun View.getDimenPixel(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

fun View.getInt(@IntegerRes resId: Int) = resources.getInteger(resId)

/**
 * Integer resources hold 32-bit values, so this only widens them.
 */
fun View.getLong(@IntegerRes resId: Int) = resources.getInteger(resId).toLong()

/**
 * Setting VISIBLE also undoes hide().
 */
fun View.show() { visibility = View.VISIBLE }

/**
 * GONE frees the view's layout space, unlike INVISIBLE.
 */
fun View.hide() { visibility = View.GONE }
