/*
 * Retrofit declaration of the auth endpoints, resolved against ApiFactory's base URL. Login sends
 * its map as a JSON body, refresh sends its map as form fields, and both email calls put the
 * address into the path.
 */
package com.norteno.authsdk.api

import com.norteno.model.AuthResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

internal interface AuthApi {

    @POST("auth/mobile/login")
    fun login(@Body body: Map<String, String>): Single<AuthResponse>

    @FormUrlEncoded
    @POST("auth/refresh-token")
    fun refreshToken(@FieldMap body: Map<String, String>): Single<AuthResponse>

    @POST("auth/password/{email}/reset/request")
    fun requestPasswordReset(@Path("email") email: String): Completable

    @POST("users/{email}/resend-token")
    fun resendActivationToken(@Path("email") email: String): Completable
}
