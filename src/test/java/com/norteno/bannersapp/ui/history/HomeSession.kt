/*
 * Sets up a logged-in user for tests that use the home screen. logIn registers a new user on the
 * test backend, logs in through AuthUseCase and sends the login broadcast, then waits until the
 * exchange rate is stored. The order matters: the broadcast is sent only after the login
 * completes. pastViews seeds the backend, and home builds HomeActivity. All waiting goes through
 * settle, which advances the main looper in 250 ms steps while background threads finish, and
 * fails after 15 s.
 */
package com.norteno.bannersapp.ui.history

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norteno.bannersapp.LoginReceiver
import com.norteno.bannersapp.R
import com.norteno.bannersapp.account.AuthUseCase
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.ui.HomeActivity
import com.norteno.testing.TestBackend
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helper: a new user logged in through the app (AuthUseCase + login broadcast), then HomeActivity. */
object HomeSession {

    fun logIn(prefix: String, sponsor: String? = null): String {
        // Taking nanoTime modulo 1_000_000_000 gives a username that does not collide on the
        // shared backend.
        val login = prefix + System.nanoTime() % 1_000_000_000
        TestBackend.register(login, sponsor)
        var done = false
        // A login error fails the test at once; success sets done, which settle waits for.
        KoinHolder.koin.get<AuthUseCase>().login(login, "secret1", false).subscribe({ done = true }, { fail("$it") })
        settle { done }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(LoginReceiver.newLoginIntent())
        settle { AppPreferences.getFtoRate() != 0f } // the broadcast fetches the exchange rate
        return login
    }

    /** One view on each of the last [days] days before today, oldest first. */
    fun pastViews(login: String, days: Int) = (days downTo 1).forEach { TestBackend.server.addViews(login, it) }

    fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle() }

    fun shown(a: FragmentActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.fragmentsContainer)

    fun <T : View> view(f: Fragment, id: Int): T = f.requireView().findViewById(id)

    /** Runs the main looper (and lets background work finish) until [done] holds. */
    fun settle(done: () -> Boolean = { true }) {
        // Each round advances the main looper by 250 ms so that delayed tasks run, and then checks
        // done, so the default condition returns after one round.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }
}
