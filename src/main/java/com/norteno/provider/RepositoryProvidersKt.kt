package com.norteno.provider

import com.norteno.authsdk.domain.AuthRepository
import com.norteno.authsdk.domain.UserRepository

/**
 * Each call makes a new Lazy, so no AuthRepository is shared between delegating properties.
 */
internal fun interactorProvider(): Lazy<AuthRepository> {
    return lazy { AuthRepository() }
}

internal fun httpClientProvider(): Lazy<UserRepository> {
    return lazy { UserRepository() }
}
