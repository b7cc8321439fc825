/*
 * A single paged read of transactions: the map's entries become URL query parameters, and the
 * reply is one page wrapper.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.models.ApiResponsePaginate

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface TransactionApi {

    @GET("transaction")
    fun getTransactions(@QueryMap params: Map<String, String>): Single<ApiResponsePaginate<TransactionEntity>>

}
