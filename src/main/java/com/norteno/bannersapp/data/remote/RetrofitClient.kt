/*
 * Builds a Retrofit implementation of any API interface, with Gson converting bodies and the
 * RxJava 2 adapter allowing Single and Completable return types. Each call builds a new
 * OkHttpClient and Retrofit instance.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.provider.serverUrl
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    fun <S> createService(serviceClass: Class<S>): S {
        // Connect, read and write each time out after 30 seconds.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(serverUrl("https://api.service.example/v1/"))
            .build()
            .create(serviceClass)
    }
}
