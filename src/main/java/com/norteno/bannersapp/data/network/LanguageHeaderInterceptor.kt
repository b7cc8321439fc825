/*
 * Adds the default locale's language code, such as "es", to each request; it is read per request,
 * so a locale change applies to the next call.
 */
package com.norteno.bannersapp.data.network

import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/**
 * Sends the app's current language (set by the locale changer) as Accept-Language.
 */
class LanguageHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("Accept-Language", Locale.getDefault().language).build()
    )
}
