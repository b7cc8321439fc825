/*
 * An AppCompatEditText with no added behavior, usable in layouts under this type name.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class InputEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?

) : AppCompatEditText(context, attrs)
