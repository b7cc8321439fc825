/*
 * Two user calls: saveBirthDate posts the map's entries as form-encoded fields, and getUser reads
 * one user record and takes no parameters.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.UserEntity

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface UserApi {

    @FormUrlEncoded
    @POST("user/saveBirthDate")
    fun saveBirthDate(@FieldMap body: Map<String, String>): Completable

    @GET("user/get-user")
    fun getUser(): Single<UserEntity>
}
