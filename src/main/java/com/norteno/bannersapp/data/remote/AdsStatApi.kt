/*
 * Declares the Retrofit GET that fetches paginated ad statistics, with filter parameters sent as
 * query-string entries.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.models.ApiResponsePaginate
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface AdsStatApi {

    @GET("statistic")
    fun fetchStatistics(@QueryMap params: Map<String, String>): Single<ApiResponsePaginate<AdsStatEntity>>
}
