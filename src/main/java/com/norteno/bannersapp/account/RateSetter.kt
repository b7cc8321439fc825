package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.AppPreferences
import io.reactivex.functions.Function

object RateSetter : Function<Float, Unit> {

    // Stores the inverse of the fetched rate; non-positive rates are stored as zero.
    override fun apply(rate: Float) {
        if (rate <= 0) {
            AppPreferences.setFtoRate(0f)
        } else {
            // Example: a fetched rate of 4 stores 0.25; zero never reaches this division.
            AppPreferences.setFtoRate(1f / rate)
        }
    }
}
