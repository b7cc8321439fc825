package com.norteno.backend

import android.app.Application
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Drives the backend stand-in over HTTP: register with sponsor, log in, banner + view, withdraw, token refresh. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendServerTest {

    private val http = OkHttpClient()
    private val backend = BackendServer().start()
    private var access = ""
    private var x = ""

    private fun call(url: String, form: Map<String, String>? = null, json: String? = null): Pair<Int, String> {
        val body = json?.let { RequestBody.create(MediaType.parse("application/json"), it) }
            ?: form?.let { f -> FormBody.Builder().apply { f.forEach { (k, v) -> add(k, v) } }.build() }
        val req = Request.Builder().url(url).header("Authorization", "Bearer $access").header("X-AUTH-TOKEN", x)
        http.newCall((if (body != null) req.post(body) else req).build()).execute().use { return it.code() to it.body()!!.string() }
    }

    private fun obj(s: String): JsonObject = JsonParser.parseString(s).asJsonObject

    private fun register(login: String, sponsor: String? = null) = call(backend.v1Url + "user/register", mapOf("login" to login,
        "password" to "secret1", "email" to "$login@mail.test", "firstName" to "F", "lastName" to "L",
        "dateOfBirth" to "1990-05-01") + (sponsor?.let { mapOf("sponsorLogin" to it) } ?: emptyMap()))

    @Test
    fun registeredUserLogsInViewsBannersWithdrawsAndRefreshes() {
        try {
            assertEquals(200, register("alice").first)
            assertEquals(200, register("bob", "alice").first)
            val dup = register("alice")
            assertEquals(400 to "This login is already taken", dup.first to obj(dup.second)["fields"].asJsonObject["login"].asString)
            assertEquals(400, call(backend.apiUrl + "auth/mobile/login", json = """{"username":"alice","password":"x"}""").first)
            val auth = obj(call(backend.apiUrl + "auth/mobile/login", json = """{"username":"alice","password":"secret1"}""").second)
            access = auth["access_token"].asString
            x = auth["data"].asJsonObject["token"].asString

            val banner = obj(call(backend.v1Url + "banner").second)
            assertEquals(200, call(banner["path"].asString).first)
            val views = mapOf("identifierBanner" to banner["identifier"].asString, "timeView" to "3000", "clicked" to "1")
            val next = obj(call(backend.v1Url + "views", views).second)
            assertEquals(false, next["identifier"] == banner["identifier"])
            assertEquals(15L, obj(call(backend.v1Url + "user/get-user").second)["amount"].asLong)
            assertEquals("bob", obj(call(backend.v1Url + "affiliates").second)["children"].asJsonArray[0].asJsonObject["login"].asString)

            val w = obj(call(backend.v1Url + "withdraw", mapOf("wallet" to "W-1", "amount" to "10")).second)["id"].asString
            assertEquals(400, call(backend.v1Url + "withdraw/confirm", mapOf("withdraw_id" to w, "confirm_number" to "1")).first)
            val confirm = mapOf("withdraw_id" to w, "confirm_number" to backend.outbox.last().code)
            assertEquals(1, obj(call(backend.v1Url + "withdraw/confirm", confirm).second)["status"].asInt)
            assertEquals(5L, obj(call(backend.v1Url + "user/get-user").second)["amount"].asLong)
            assertEquals(2, obj(call(backend.v1Url + "transaction?page=1").second)["quantity"].asInt)

            backend.tokenTtlMs = 0
            assertEquals(401, call(backend.v1Url + "user/get-user").first)
            backend.tokenTtlMs = 60_000
            access = obj(call(backend.apiUrl + "auth/refresh-token", mapOf("refreshToken" to auth["refresh_token"].asString)).second)["access_token"].asString
            assertEquals(200, call(backend.v1Url + "user/get-user").first)
        } finally {
            backend.shutdown()
        }
    }
}
