/*
 * Sets a Paint up for solid fills and returns it for chaining.
 */
package com.norteno.bannersapp.extensions

import android.graphics.Paint
import androidx.annotation.ColorInt

fun Paint.applyFill(@ColorInt color: Int, isAntiAlias: Boolean = true): Paint =
    also {
        it.color = color
        it.style = Paint.Style.FILL
        // Passing false leaves an earlier anti-alias setting as it was instead of turning it off.
        if (isAntiAlias) it.isAntiAlias = isAntiAlias
    }
