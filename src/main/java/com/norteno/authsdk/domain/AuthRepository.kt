/*
 * Runs the auth calls on the io scheduler and keeps the token storage in step with the server.
 * login and refreshToken share handleAuthResponse, which stores the access, refresh and X tokens
 * and then completes without a value. logout only clears local storage and sends no request.
 * refreshTokenInBackground does the same refresh but subscribes itself and reports failures
 * through its callback.
 */
package com.norteno.authsdk.domain

import android.annotation.SuppressLint
import com.norteno.authsdk.api.AuthApi
import com.norteno.model.AuthRequestBodies
import com.norteno.model.AuthResponse
import com.norteno.provider.authApiProvider
import com.norteno.provider.tokenStorage
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class AuthRepository {

    private val authApi by authApiProvider()

    private val storage by tokenStorage()

    fun login(username: String, password: String): Completable {
        return handleAuthResponse(authApi.login(AuthRequestBodies.credentialsBody(username, password)))
    }

    fun refreshToken(): Completable {
        // If no refresh token is stored, the request body carries an empty string.
        return handleAuthResponse(authApi.refreshToken(AuthRequestBodies.refreshTokenBody(storage.getRefreshToken() ?: "")))
    }

    @SuppressLint("CheckResult")
    fun logout(): Completable {
        return Completable.fromCallable {
            storage.clearTokens()
        }.subscribeOn(Schedulers.io())
    }

    fun resetPassword(email: String): Completable {
        return authApi.requestPasswordReset(email).subscribeOn(Schedulers.io())
    }

    fun resendActivation(email: String): Completable {
        return authApi.resendActivationToken(email).subscribeOn(Schedulers.io())
    }

    fun refreshTokenInBackground(onError: (Throwable) -> Unit) {
        authApi.refreshToken(AuthRequestBodies.refreshTokenBody(storage.getRefreshToken() ?: ""))
            .subscribeOn(Schedulers.io())
            .toObservable()
            .subscribe({
                saveTokens(it)
            }, onError)
    }

    private fun handleAuthResponse(request: Single<AuthResponse>): Completable {
        return request.subscribeOn(Schedulers.io())
            .map { response ->
                saveTokens(response)
            }.ignoreElement()
    }

    /**
     * A response lacking any of the three tokens throws NullPointerException here, which
     * handleAuthResponse's map turns into a Completable error; tokens saved before the throw stay
     * stored.
     */
    private fun saveTokens(response: AuthResponse) {
        storage.saveAccessToken(response.accessToken!!)
        storage.saveRefreshToken(response.refreshToken!!)
        storage.saveXToken(response.data!!.token!!)
    }
}
