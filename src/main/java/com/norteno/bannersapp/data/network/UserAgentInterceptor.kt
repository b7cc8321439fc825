/*
 * OkHttp interceptor that builds a User-Agent per request, such as "<package>/42 (Android 11)" for
 * version code 42, and replaces any User-Agent already on the request.
 */
package com.norteno.bannersapp.data.network

import android.os.Build
import com.norteno.bannersapp.BannersApplication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app, its version code and the Android release in User-Agent.
 */
class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val agent = "${BannersApplication.getAppContext().packageName}/${AppVersionInterceptor.versionCode()} " +
                "(Android ${Build.VERSION.RELEASE})"
        return chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build())
    }
}
