/*
 * Builds the string maps sent as login and token-refresh request bodies, a new read-only map per
 * call.
 */
package com.norteno.model

object AuthRequestBodies {
    fun credentialsBody(username: String, password: String) =
        mapOf<String, String>(
            "username" to username,
            "password" to password
        )

    fun refreshTokenBody(refreshToken: String) =
        mapOf<String, String>(
            "refreshToken" to refreshToken
        )

}
