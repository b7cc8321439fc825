/*
 * Holds the single BackendServer for the test JVM, started lazily on first use, and registers
 * users on it over HTTP so they exist before the app logs in.
 */
package com.norteno.testing

import com.norteno.backend.BackendServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** One backend replacement per test JVM; the app's clients are pointed at it through "norteno.server". */
object TestBackend {
    /**
     * Only the first access starts the server and sets the property, so anything reading
     * norteno.server must run after that access.
     */
    val server: BackendServer by lazy { BackendServer().start().also { System.setProperty("norteno.server", it.url) } }

    /** Registers a new user with [login] (password "secret1", e-mail <login>@mail.test) straight on the server. */
    fun register(login: String, sponsor: String? = null) {
        val form = FormBody.Builder().add("login", login).add("password", "secret1").add("email", "$login@mail.test")
            .add("firstName", "Ann").add("lastName", "Lee").add("dateOfBirth", "1990-01-02")
            .apply { if (sponsor != null) add("sponsorLogin", sponsor) }.build()
        // Runs synchronously on the calling thread with a new OkHttpClient and closes the response
        // at once.
        OkHttpClient().newCall(Request.Builder().url(server.v1Url + "user/register").post(form).build()).execute().close()
    }
}
