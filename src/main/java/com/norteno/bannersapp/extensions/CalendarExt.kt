/*
 * Reads and writes a Calendar's year, month and day fields through its indexed operators.
 */
package com.norteno.bannersapp.extensions

import java.util.Calendar

fun Calendar.getYear(): Int = this[Calendar.YEAR]

fun Calendar.getMonth(): Int = this[Calendar.MONTH]

fun Calendar.getDay(): Int = this[Calendar.DAY_OF_MONTH]

/**
 * Mutates and returns the same instance; month is zero-based, as with Calendar.MONTH.
 */
fun Calendar.setDate(day: Int, month: Int, year: Int): Calendar =
    also {
        it[Calendar.DAY_OF_MONTH] = day
        it[Calendar.MONTH] = month
        it[Calendar.YEAR] = year
    }
