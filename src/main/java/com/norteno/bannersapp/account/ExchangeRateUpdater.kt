/*
 * Fetches the exchange rate on the io scheduler and unwraps its float with RateValueMapper.
 * RateSetter then stores the inverse of that rate, or zero if the rate is not positive, before the
 * stream completes on the main thread.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.ExchangeRateApi
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExchangeRateUpdater {

    private val api: ExchangeRateApi by lazy {
        KoinHolder.koin.get<ExchangeRateApi>()
    }

    fun updateRate(): Completable {
        return api.getRate()
                .subscribeOn(Schedulers.io())
                .map(RateValueMapper)
                .map(RateSetter)
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
    }
}
