package com.norteno.bannersapp.ui.signin_problems

import android.widget.RadioButton

import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField

object RadioBindings {
    @JvmStatic
    @BindingAdapter(value = ["selectFirst"])
    fun bindSelectFirst(radioButton: RadioButton, holder: ObservableField<Int>) {
        // Only a check calls holder.set and unchecking does nothing, so the last checked button's
        // number is the last one passed.
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                holder.set(1)
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["selectSecond"])
    fun bindSelectSecond(radioButton: RadioButton, holder: ObservableField<Int>) {
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                holder.set(2)
        }
    }
}
