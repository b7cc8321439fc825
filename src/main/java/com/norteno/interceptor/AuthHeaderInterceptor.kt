/*
 * Adds auth headers to each request passing through the chain: X-AUTH-TOKEN from lazily created
 * storage and a Bearer Authorization header from preferences, each only when a token is stored.
 * The Bearer helper lives in the companion so the refresh interceptor can reuse it for retries.
 */
package com.norteno.interceptor

import com.norteno.provider.tokenStorage
import com.norteno.storage.PreferencesTokenStorage
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {

    private val storage by tokenStorage()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder: Request.Builder = chain.request().newBuilder()
        requestBuilder.addAuthHeader()
            .addBearerHeader()
        return chain.proceed(requestBuilder.build())
    }

     private fun Request.Builder.addAuthHeader(
    ): Request.Builder {
        val token = storage.getXToken()
        if (token != null) {
            addHeader("X-AUTH-TOKEN", token)
        }
        return this
    }

    companion object {
        fun Request.Builder.addBearerHeader(
        ): Request.Builder {
            // A new storage instance is built here because the companion cannot reach the instance
            // field.
            val token = PreferencesTokenStorage().getAccessToken()
            if (token != null) {
                addHeader("Authorization", "Bearer $token")
            }
            return this
        }
    }
}
