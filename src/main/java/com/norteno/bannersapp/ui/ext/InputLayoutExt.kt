/*
 * Clears the layout's error view when the code is null; otherwise shows the error for that
 * resource ID.
 */
package com.norteno.bannersapp.ui.ext

import com.norteno.bannersapp.widgets.InputLayout

fun InputLayout.setErrorCode(
        code: Int?
) {
    when (code) {
        null -> this.removeErrorView()
        else -> this.setErrorResource(code)
    }
}
