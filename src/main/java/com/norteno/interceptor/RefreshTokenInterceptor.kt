/*
 * Proceeds with each request and, on a 401, refreshes the token through the auth repository,
 * blocking until it finishes, then retries once with a rebuilt Bearer header. A failed refresh
 * goes to onAuthFailure and is swallowed, so the retry still runs with whatever token is stored.
 * Other responses pass through, but onAuthFailure runs first when ErrorParser flags them as
 * refresh-token errors. Subclasses implement onAuthFailure.
 */
package com.norteno.interceptor

import com.norteno.authsdk.api.ErrorParser
import com.norteno.authsdk.domain.AuthRepository
import com.norteno.interceptor.AuthHeaderInterceptor.Companion.addBearerHeader
import com.norteno.provider.authRepositoryProvider
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

abstract class RefreshTokenInterceptor : Interceptor {

    private val authRepository: AuthRepository by authRepositoryProvider()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return refreshOnUnauthorized(chain, response)
    }

    private fun refreshOnUnauthorized(
            chain: Interceptor.Chain, response: Response
    ): Response {
        if (response.code() != 401) {
//            Check if refresh token is not valid
            if(ErrorParser.isRefreshTokenError(response)){
                onAuthFailure(Exception("Token invalid"))
            }
            return response
        }
        // The refresh is awaited, so the retry below carries the new access token.
        authRepository.refreshToken().doOnError { onAuthFailure(it) }.onErrorComplete().blockingAwait()
        // Releases the 401 response before the chain is called a second time.
        response.close()
        // Drops the stale Authorization header, since addBearerHeader appends with addHeader.
        val requestBuilder: Request.Builder = chain.request().newBuilder().removeHeader("Authorization")
        requestBuilder.addBearerHeader()
        return chain.proceed(requestBuilder.build())
    }

    abstract fun onAuthFailure(throwable: Throwable)
}
