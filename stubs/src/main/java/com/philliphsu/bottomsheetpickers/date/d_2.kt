/*
 * Stand-in for the BottomSheetPickers date picker (com.philliphsu.bottomsheetpickers.date.DatePickerDialog), which no
 * registry here serves, under the names the app calls it by: d_2 = DatePickerDialog, d_2.a_2 = its Builder
 * (a = setMinDate, b(Calendar) = setMaxDate, b(Int) = setAccentColor, a() = build), d_2.c_2 = OnDateSetListener
 * (a = onDateSet), d_2.a(fm, tag) = show. A bottom sheet holding a platform DatePicker limited to the min/max dates;
 * its OK button hands the picked year, month (0-based) and day to the callback. Only the members the app calls.
 */
package com.philliphsu.bottomsheetpickers.date

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar

class d_2 : DialogFragment() {

    interface c_2 {
        fun a(dialog: d_2, y: Int, m: Int, d: Int)
    }

    class a_2(internal val listener: c_2, internal val year: Int, internal val month: Int, internal val day: Int) {
        internal var minDate: Calendar? = null
        internal var maxDate: Calendar? = null
        internal var accentColor: Int? = null

        fun a(minDate: Calendar): a_2 = apply { this.minDate = minDate }
        fun b(maxDate: Calendar): a_2 = apply { this.maxDate = maxDate }
        fun b(accentColor: Int): a_2 = apply { this.accentColor = accentColor }
        fun a(): d_2 = d_2().also { it.builder = this }
    }

    private var builder: a_2? = null

    fun a(manager: FragmentManager, tag: String) = show(manager, tag)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Re-created by the FragmentManager: the callback is gone, so the sheet closes itself.
        val b = builder ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        val ctx = requireContext()
        val picker = DatePicker(ctx).apply {
            b.minDate?.let { minDate = it.timeInMillis }
            b.maxDate?.let { maxDate = it.timeInMillis }
            init(b.year, b.month, b.day, null)
        }
        val ok = Button(ctx).apply {
            id = android.R.id.button1
            setText(android.R.string.ok)
            b.accentColor?.let { setTextColor(it) }
            setOnClickListener {
                b.listener.a(this@d_2, picker.year, picker.month, picker.dayOfMonth)
                dismiss()
            }
        }
        return BottomSheetDialog(ctx).apply {
            setContentView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                addView(picker)
                addView(ok)
            })
        }
    }
}
