/*
 * Converts a Date to and from its epoch milliseconds, passing null through unchanged.
 */
package com.norteno.bannersapp.data.db.converter

import java.util.Date

class DateConverter {
    fun toDate(dateLong: Long?): Date? {
        return dateLong?.let { Date(it) }
    }

    fun fromDate(date: Date?): Long? {
        return date?.time
    }
}
