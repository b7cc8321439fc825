/*
 * Declares the form-encoded POST that registers a user, completing with no body on success and
 * failing on an error response.
 */
package com.norteno.bannersapp.data.remote

import io.reactivex.Completable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserRegisterApi {

    @FormUrlEncoded
    @POST("user/register")
    fun register(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Completable
}
