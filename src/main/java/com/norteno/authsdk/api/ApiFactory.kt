/*
 * Builds the Retrofit service interfaces used by the repositories. Each create call builds a fresh
 * OkHttpClient with 30-second timeouts and an AuthHeaderInterceptor. It adds an RxJava2 call
 * adapter so interface methods can return Single or Completable, and a Gson converter with a fixed
 * date pattern.
 */
package com.norteno.authsdk.api

import com.google.gson.GsonBuilder
import com.norteno.interceptor.AuthHeaderInterceptor
import com.norteno.provider.serverUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal object ApiFactory {

    /**
     * Retrofit gets whatever serverUrl returns for this value. The trailing slash lets relative
     * paths such as auth/mobile/login resolve under api/.
     */
    private const val API_URL = "https://api.backend.example/api/"

    fun createAuthApi(): AuthApi {
        return createRetrofit(serverUrl(API_URL))
            .create(AuthApi::class.java)
    }

    fun createUserApi(): UserApi {
        return createRetrofit(serverUrl(API_URL))
            .create(UserApi::class.java)
    }

    private fun createRetrofit(base: String): Retrofit {
        return retrofitBuilder()
            .baseUrl(base)
            .build()
    }

    private fun retrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder().client(createHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(createGsonConverter())
    }

    /**
     * A new client is built on every call, so AuthApi and UserApi do not share a connection pool.
     */
    private fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)

        builder.addInterceptor(AuthHeaderInterceptor())
        return builder.build()
    }

    private fun createGsonConverter(): GsonConverterFactory {
        // Date fields in request and response JSON use this pattern, and a date in another shape
        // fails conversion.
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
        return GsonConverterFactory.create(gson)
    }
}
