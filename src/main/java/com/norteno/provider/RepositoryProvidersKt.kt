package com.norteno.provider

import com.norteno.authsdk.domain.AuthInteractorImpl
import com.norteno.authsdk.domain.UserRepository

/**
 * Each call makes a new Lazy, so no AuthInteractorImpl is shared between delegating properties.
 */
fun interactorProvider(): Lazy<AuthInteractorImpl> {
    return lazy { AuthInteractorImpl() }
}

fun httpClientProvider(): Lazy<UserRepository> {
    return lazy { UserRepository() }
}
