/*
 * Declares how the three auth tokens are saved, read back as nullable values and cleared.
 */
package com.norteno.storage

interface Storage {

    fun clearTokens()

    fun saveAccessToken(token: String)

    fun getAccessToken(): String?

    fun saveRefreshToken(token: String)

    fun getRefreshToken(): String?

    fun saveXToken(token: String)

    fun getXToken(): String?
}
