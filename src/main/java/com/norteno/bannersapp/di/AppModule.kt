/*
 * Wires the network stack into Koin. A Gson converter with custom adapters and an OkHttp client
 * with timeouts and interceptors feed one shared Retrofit builder. Each lookup of the named
 * factory builds a Retrofit from that builder with its base URL set. Koin resolves each get() only
 * when an instance is requested, so these declarations can appear in any order.
 */
package com.norteno.bannersapp.di

import com.google.gson.GsonBuilder
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.deserializers.AdsStatDeserializer
import com.norteno.bannersapp.data.deserializers.DateTypeAdapter
import com.norteno.bannersapp.data.deserializers.QuestionnaireDeserializer
import com.norteno.bannersapp.data.deserializers.UserDeserializer
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.data.network.AppVersionInterceptor
import com.norteno.bannersapp.data.network.ErrorHandler
import com.norteno.bannersapp.data.network.LanguageHeaderInterceptor
import com.norteno.bannersapp.data.network.UserAgentInterceptor
import com.norteno.bannersapp.BannersApplication
import com.norteno.interceptor.AuthHeaderInterceptor
import com.norteno.interceptor.RefreshTokenInterceptor
import com.norteno.provider.serverUrl

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.koin.dsl.module.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each single is created once and reused, while the factory builds a new Retrofit on every lookup.
 */
val appModule = module {
    // Retrofit instance registered under the name that the API definitions look it up by
    factory("https://api.bannersapp.com/v1/") {
        // The base URL is whatever serverUrl returns for the string passed in, set on the one
        // shared builder.
        get<Retrofit.Builder>().baseUrl(serverUrl("https://api.backend.example/v1/")).build()
    }

    single {
        Retrofit.Builder()
            .client(get<OkHttpClient>())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(get<GsonConverterFactory>()) //Gson converter factory
    }

    // Shared HTTP client with 30 second timeouts and the app's interceptors
    single {
        OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS)
            .apply {
                // OkHttp runs interceptors added through addInterceptor in this order on the
                // request and in reverse on the response. So the refresh interceptor, added last,
                // sees each response before the five added above it.
                addInterceptor(AuthHeaderInterceptor())
                addInterceptor(ErrorHandler())
                addInterceptor(LanguageHeaderInterceptor())
                addInterceptor(UserAgentInterceptor())
                addInterceptor(AppVersionInterceptor())
                // On 401: refresh the tokens and retry; a failed refresh ends the session.
                addInterceptor(object : RefreshTokenInterceptor() {
                    override fun onAuthFailure(throwable: Throwable) = BannersApplication.logoutAndRestart()
                })
            }
            .build()
    }

    //Provide Gson converter factory with the custom type adapters to pass to the retrofit
    single {
        // registerTypeAdapter matches only the exact class, so subclasses of these types fall back
        // to Gson's default handling.
        GsonConverterFactory.create(
            GsonBuilder().registerTypeAdapter(
                Date::class.java,
                DateTypeAdapter()
            )
                .registerTypeAdapter(UserEntity::class.java, UserDeserializer())
                .registerTypeAdapter(AdsStatEntity::class.java, AdsStatDeserializer())
                .registerTypeAdapter(Questionnaire::class.java, QuestionnaireDeserializer())
                .create()
        )
    }
}
