/*
 * Uppercases the first character and lowercases the rest in the default locale, and returns an
 * empty string unchanged.
 */
package com.norteno.bannersapp.extensions

fun String.capitalize(): String =
    if (length > 0) this.run {
        StringBuilder()
            .append(this.substring(0, 1).toUpperCase())
            .append(this.substring(1).toLowerCase())
            .toString()
    } else this
