/*
 * OkHttp interceptor that adds the app's version code to every request, replacing any App-Version
 * header already set.
 */
package com.norteno.bannersapp.data.network

import com.norteno.bannersapp.BannersApplication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the installed version code as App-Version.
 */
class AppVersionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("App-Version", versionCode().toString()).build()
    )

    companion object {
        @Suppress("DEPRECATION")
        fun versionCode(): Int = BannersApplication.getAppContext().run {
            // The version code is asked for anew on every call. versionCode is the deprecated int
            // form, hence the suppression, and UserAgentInterceptor reuses this function.
            packageManager.getPackageInfo(packageName, 0).versionCode
        }
    }
}
