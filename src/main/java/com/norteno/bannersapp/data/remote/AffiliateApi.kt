/*
 * Declares the Retrofit GET that returns the affiliates payload as one Affiliate object.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.models.Affiliate
import io.reactivex.Single
import retrofit2.http.GET

interface AffiliateApi {

    @GET("affiliates")
    fun getAffiliates(): Single<Affiliate>
}
