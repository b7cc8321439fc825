/*
 * HTTP calls for withdrawals. requestWithdraw posts a wallet and an amount, confirmWithdraw posts
 * a withdraw_id with a confirm_number, newLetter posts a withdraw_id, and getWithdrawals reads a
 * paged list. Each of the three POSTs sends form fields and returns a WithdrawEntity.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.models.ApiResponsePaginate

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface WithdrawApi {

    @POST("withdraw")
    @FormUrlEncoded
    fun requestWithdraw(@Field("wallet") wallet: String,
                        @Field("amount") amount: Int): Single<WithdrawEntity>

    @POST("withdraw/confirm")
    @FormUrlEncoded
    fun confirmWithdraw(@Field("withdraw_id") withdrawId: String,
                        @Field("confirm_number") confirmNumber: Int): Single<WithdrawEntity>

    @GET("withdraw")
    fun getWithdrawals(@QueryMap params: Map<String, String>): Single<ApiResponsePaginate<WithdrawEntity>>

    @POST("withdraw/new-letter")
    @FormUrlEncoded
    fun newLetter(@Field("withdraw_id") withdrawId: String): Single<WithdrawEntity>

}
