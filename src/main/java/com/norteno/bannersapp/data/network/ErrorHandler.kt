/*
 * OkHttp interceptor that wraps the rest of the chain and turns I/O failures into
 * NoInternetException when connectivity is gone.
 */
package com.norteno.bannersapp.data.network

import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.data.exceptions.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * A request that fails while the device has no network ends with NoInternetException, so the
 * screens show the no-internet text. Other failures pass through unchanged.
 */
class ErrorHandler : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            // Connectivity is checked only after the failure, so a timeout on a connected device
            // keeps its own exception.
            if (!BannersApplication.isNetworkConnected()) throw NoInternetException()
            throw e
        }
    }
}
