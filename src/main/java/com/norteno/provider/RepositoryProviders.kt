/*
 * Lazy factories for AuthRepository and UserRepository, meant for by-delegated properties.
 */
package com.norteno.provider

import com.norteno.authsdk.domain.AuthRepository
import com.norteno.authsdk.domain.UserRepository

/**
 * Each call makes a new Lazy, so no AuthRepository is shared between delegating properties.
 */
internal fun authRepositoryProvider(): Lazy<AuthRepository> {
    return lazy { AuthRepository() }
}

internal fun userRepositoryProvider(): Lazy<UserRepository> {
    // UserRepository is likewise new for each call and built on first read.
    return lazy { UserRepository() }
}
