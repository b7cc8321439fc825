/*
 * Public entry point of the SDK. init hands the application context to PreferencesTokenStorage and
 * installs the error-message holder that ErrorParser uses; until it runs, those messages stay
 * empty. The auth calls pass straight through to an AuthRepository obtained from a provider
 * delegate, and isAuthenticated reads the token storage that the repository writes after login or
 * refresh.
 */
package com.norteno.authsdk

import android.content.Context
import com.norteno.authsdk.api.ErrorParser
import com.norteno.authsdk.domain.AuthRepository
import com.norteno.authsdk.domain.UserRepository
import com.norteno.model.ErrorMessages
import com.norteno.provider.userRepositoryProvider
import com.norteno.provider.authRepositoryProvider
import com.norteno.provider.tokenStorage
import com.norteno.storage.PreferencesTokenStorage
import io.reactivex.Completable

object AuthSdk {

    private val authRepository by authRepositoryProvider()

    private val userRepository by userRepositoryProvider()

    private val storage by tokenStorage()

    //init sdk
    fun init(context: Context,errorsHolder: ErrorMessages) {
        // Only the application context is passed on, so the storage never keeps the caller's
        // context, which may be an Activity.
        val applicationContext = context.applicationContext
        PreferencesTokenStorage.init(applicationContext)

        ErrorParser.setErrorsHolder(errorsHolder)
    }

    //auth
    fun login(username: String, password: String): Completable {
        return authRepository.login(username, password)
    }

    fun refreshToken(): Completable {
        return authRepository.refreshToken()
    }

    fun logout(): Completable {
        return authRepository.logout()
    }

    fun resetPassword(email: String): Completable {
        return authRepository.resetPassword(email)
    }

    //resendActivation
    fun resendActivation(email: String): Completable {
        return authRepository.resendActivation(email)
    }

    fun isAuthenticated(): Boolean {
        // Any missing token counts as logged out; for example, access and refresh tokens without
        // the X token give false.
        return (storage.getAccessToken() != null) && (storage.getRefreshToken() != null) && (storage.getXToken() != null)
    }

}
