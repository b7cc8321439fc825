/*
 * Pulls the float rate value out of a Rate model for RxJava map chains.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.models.Rate
import io.reactivex.functions.Function

object RateValueMapper : Function<Rate, Float> {

    override fun apply(rate: Rate): Float {
        return rate.rate
    }
}
