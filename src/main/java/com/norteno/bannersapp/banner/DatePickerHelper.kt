/*
 * Shows a bottom-sheet date picker bounded to an adult birth-date range and accented with the
 * app's primary color, and hands the pick to the caller's lambda through DatePickerCallback. It
 * also formats dates as day/month/year text.
 */
package com.norteno.bannersapp.banner

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.formatDate
import com.norteno.bannersapp.extensions.getDay
import com.norteno.bannersapp.extensions.getMonth
import com.norteno.bannersapp.extensions.getYear
import com.norteno.bannersapp.extensions.setDate
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import java.util.Calendar
import java.util.Date

object DatePickerHelper {
    fun showDatePicker(
            fragmentManager: FragmentManager,
            date: Date? = null,
            datePattern: String = "dd/MM/yyyy",
            onPickListener: (String, Date) -> Unit
    ): DatePickerDialog? {
        // When the state is already saved, nothing is shown and null is returned.
        if (fragmentManager.isStateSaved) return null
        // Opens on the given date, or on eighteen years ago when none is passed, which is also the
        // latest date allowed.
        val currentDate = Calendar.getInstance().apply {
            date?.let { time = it } ?: add(Calendar.YEAR, -18)
        }
        // The range runs from 1 January 1900 up to today minus 18 years, so later dates cannot be
        // picked.
        val minDate = Calendar.getInstance().setDate(1, 0, 1900)
        val maxDate = Calendar.getInstance().apply {
            add(Calendar.YEAR, -18)
        }
        val datePicker = DatePickerDialog.Builder(
                DatePickerCallback(onPickListener, datePattern),
                currentDate.getYear(), currentDate.getMonth(), currentDate.getDay()
        ).setMinDate(minDate).setMaxDate(maxDate).setAccentColor(getPrimaryColor()).build()
        // Shown under the tag DatePickerDialog before the same dialog is returned to the caller.
        datePicker.show(fragmentManager, "DatePickerDialog")
        return datePicker
    }

    fun formatDate(date: Date?): String {
        // Null yields empty text instead of null; e.g. 5 March 2000 gives 05/03/2000.
        return date?.formatDate("dd/MM/yyyy") ?: ""
    }

    private fun getPrimaryColor(): Int {
        // Resolved from the application context each time a picker is built.
        val context = BannersApplication.getAppContext()
        return ContextCompat.getColor(context, R.color.colorPrimary)
    }
}
