/*
 * Wraps AuthSdk and the user endpoints as Completables for login, auto-login, registration and
 * password flows. Both login paths authenticate first and then run loadCurrentUser. That step
 * stores the user's id and username in AppPreferences and saves the user to the local database, so
 * a login completes only after this local state is written. Every public method delivers its
 * result on the main thread.
 */
package com.norteno.bannersapp.account

import android.annotation.SuppressLint
import com.norteno.authsdk.AuthSdk
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.data.remote.UserRegisterApi
import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.remote.UserApi
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.models.Registration
import com.norteno.bannersapp.data.repository.CachedDataSource
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.analytics.AdjustTracker
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuthUseCase {

    private val repoUser by lazy {
        CachedDataSource(
            RepositoryFactory.getRepository(UserEntity::class),
            DatabaseProvider.getRepository(UserEntity::class)
        )
    }
    private val registerApi by lazy {
        KoinHolder.koin.get<UserRegisterApi>("REGISTER")
    }
    private val userApi by lazy { KoinHolder.koin.get<UserApi>() }

    fun login(
        username: String,
        password: String,
        rememberMe: Boolean
    ): Completable {
        // The remember-me flag is stored before the SDK call, so it stays set even when the login
        // then fails; autoLogin reads this flag.
        AppPreferences.setAutoLogin(rememberMe)
        return AuthSdk.login(username, password)
            .andThen(loadCurrentUser())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun autoLogin(): Completable {
        // Auto-login runs only when the user opted in and the SDK still reports a session.
        // Otherwise the Completable fails at once with a plain Throwable, so subscribers must
        // treat onError as the no-auto-login case as well as a real failure.
        return if (AppPreferences.isAutoLogin() && AuthSdk.isAuthenticated()) {
            AuthSdk.refreshToken()
                .andThen(loadCurrentUser())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            Completable.error(Throwable("No need auto login"))
        }
    }

    fun register(data: Registration): Completable {
        return registerApi.register(data.toMap())
            .subscribeOn(Schedulers.io())
            .doOnComplete {
                AdjustTracker.trackRegistration()
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun resetPassword(email: String): Completable {
        return AuthSdk.resetPassword(email)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun resendActivation(email: String): Completable {
        return AuthSdk.resendActivation(email)
            .observeOn(AndroidSchedulers.mainThread())
    }

    @SuppressLint("CheckResult")
    private fun loadCurrentUser(): Completable {
        // Preferences are written inside map, on the io thread, before the database save; if the
        // save fails, the id and username are already stored.
        return userApi.getUser()
            .subscribeOn(Schedulers.io())
            .map { user ->
                AppPreferences.setUserId(user.id)
                AppPreferences.setUsername(user.username)
                user
            }
            .flatMapCompletable { user ->
                repoUser.db.save(listOf(user))
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
