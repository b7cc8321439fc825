/*
 * Stand-in for the BottomSheetPickers date picker (com.philliphsu.bottomsheetpickers.date.DatePickerDialog), which no
 * registry here serves: a bottom sheet holding a platform DatePicker limited to the min/max dates; its OK button
 * hands the picked year, month (0-based) and day to the callback. Only the members the app calls.
 */
package com.philliphsu.bottomsheetpickers.date

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar

class DatePickerDialog : DialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(dialog: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    class Builder(internal val listener: OnDateSetListener, internal val year: Int, internal val month: Int, internal val day: Int) {
        internal var minDate: Calendar? = null
        internal var maxDate: Calendar? = null
        internal var accentColor: Int? = null

        fun setMinDate(minDate: Calendar): Builder = apply { this.minDate = minDate }
        fun setMaxDate(maxDate: Calendar): Builder = apply { this.maxDate = maxDate }
        fun setAccentColor(accentColor: Int): Builder = apply { this.accentColor = accentColor }
        fun build(): DatePickerDialog = DatePickerDialog().also { it.builder = this }
    }

    private var builder: Builder? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Re-created by the FragmentManager: the callback is gone, so the sheet closes itself.
        val options = builder ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        val ctx = requireContext()
        val picker = DatePicker(ctx).apply {
            options.minDate?.let { minDate = it.timeInMillis }
            options.maxDate?.let { maxDate = it.timeInMillis }
            init(options.year, options.month, options.day, null)
        }
        val ok = Button(ctx).apply {
            id = android.R.id.button1
            setText(android.R.string.ok)
            options.accentColor?.let { setTextColor(it) }
            setOnClickListener {
                options.listener.onDateSet(this@DatePickerDialog, picker.year, picker.month, picker.dayOfMonth)
                dismiss()
            }
        }
        return BottomSheetDialog(ctx).apply {
            setContentView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                addView(picker)
                addView(ok)
            })
            // Opens expanded, so that OK is in reach on a short screen without dragging the sheet.
            setOnShowListener {
                findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
            }
        }
    }
}
