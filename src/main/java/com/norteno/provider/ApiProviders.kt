/*
 * Lazy factories for AuthApi and UserApi that delegate creation to ApiFactory.
 */
package com.norteno.provider

import com.norteno.authsdk.api.ApiFactory
import com.norteno.authsdk.api.AuthApi
import com.norteno.authsdk.api.UserApi

/**
 * Each call makes a new Lazy, so every delegating property gets its own API instance, built on
 * first read.
 */
internal fun authApiProvider(): Lazy<AuthApi> {
    // The factory runs on first read under lazy's default synchronized mode, so concurrent first
    // reads build a single instance.
    return lazy { ApiFactory.createAuthApi() }
}

internal fun userApiProvider(): Lazy<UserApi> {
    return lazy { ApiFactory.createUserApi() }
}
