/*
 * Blocking helpers for Robolectric tests. Each one polls by idling the main looper, where the app
 * delivers its Rx results, and the Completable, Observable and login helpers are all built on
 * waitUntil.
 */
package com.norteno.bannersapp.unlock_service

import android.os.Looper
import com.norteno.testing.TestBackend
import com.norteno.bannersapp.account.AuthUseCase
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Completable
import io.reactivex.Observable
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where the app observes its results) until [done] holds; fails after about 10 s. */
fun waitUntil(what: String = "condition", done: () -> Boolean) {
    // 1000 rounds with a 10 ms sleep give the roughly 10 s limit. The looper is idled before each
    // check, so posted results land first.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

fun await(completable: Completable) {
    var error: Throwable? = null
    var complete = false
    completable.subscribe({ complete = true }, { error = it })
    waitUntil("completion") { complete || error != null }
    error?.let { throw it }
}

fun <T> first(observable: Observable<T>): T? {
    val values = mutableListOf<T>()
    var ended = false
    // A stream that errors or completes with no values ends the wait, and the helper then returns
    // null.
    observable.subscribe({ values += it }, { ended = true }, { ended = true })
    waitUntil("a value") { ended || values.isNotEmpty() }
    return values.firstOrNull()
}

/** Registers a new user on the backend replacement and logs in through the app (user cached, tokens stored). */
fun logInNewUser(prefix: String): String {
    // The nanoTime suffix keeps logins unique across tests that share one backend.
    val login = prefix + System.nanoTime() % 1_000_000_000
    TestBackend.register(login)
    await(KoinHolder.koin.get<AuthUseCase>().login(login, "secret1", true))
    return login
}
