/*
 * Adapts the date picker's set-date callback to a lambda that gets the chosen day both as text in
 * the given pattern and as a Date.
 */
package com.norteno.bannersapp.banner

import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import com.norteno.bannersapp.extensions.formatDate
import com.norteno.bannersapp.extensions.setDate
import java.util.Calendar
import java.util.Date

internal class DatePickerCallback(
        val onPickListener: (String, Date) -> Unit,
        val datePattern: String
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(dialog: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance().setDate(dayOfMonth, monthOfYear, year)
        onPickListener.invoke(date.time.formatDate(datePattern), date.time)
    }
}
