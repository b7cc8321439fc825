/*
 * Holds a width and height as plain integer values.
 */
package com.norteno.bannersapp.data.models

data class Size(
        val width: Int,
        val height: Int
)
