package com.norteno.bannersapp.ui.signin_problems

import android.widget.RadioButton

import androidx.databinding.BindingAdapter
import androidx.databinding.k

object RadioBindings {
    @JvmStatic
    @BindingAdapter(value = ["selectFirst"])
    fun bindSelectFirst(radioButton: RadioButton, holder: k<Int>) {
        // Only a check calls holder.a and unchecking does nothing, so the last checked button's
        // number is the last one passed.
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                holder.a(1)
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["selectSecond"])
    fun bindSelectSecond(radioButton: RadioButton, holder: k<Int>) {
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                holder.a(2)
        }
    }
}
