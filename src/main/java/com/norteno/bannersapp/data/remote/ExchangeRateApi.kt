package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.models.Rate
import io.reactivex.Single
import retrofit2.http.GET

interface ExchangeRateApi {

    /**
     * Each subscription makes a new request for the current Rate.
     */
    @GET("exchange")
    fun getRate(): Single<Rate>
}
