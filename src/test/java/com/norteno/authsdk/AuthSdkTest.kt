/*
 * Robolectric test of AuthSdk against the in-process test backend. Each test registers a fresh
 * user, then checks the login and logout state, the configured wrong-credential text, and the
 * mails sent for password reset and activation.
 */
package com.norteno.authsdk

import com.norteno.testing.TestBackend
import com.norteno.authsdk.api.ErrorParser
import com.norteno.model.ErrorMessages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthSdkTest {
    /**
     * nanoTime modulo a billion gives a login that is unlikely to clash with users left in the
     * shared backend by earlier tests.
     */
    private val login = "sdk" + System.nanoTime() % 1_000_000_000

    @Before
    fun setUp() {
        TestBackend.server
        AuthSdk.init(RuntimeEnvironment.getApplication(), ErrorMessages(credentialInvalid = "Wrong login or password"))
        TestBackend.register(login)
    }

    @Test
    fun logInThenLogOut() {
        AuthSdk.login(login, "secret1").blockingAwait()
        assertTrue(AuthSdk.isAuthenticated())
        AuthSdk.logout().blockingAwait()
        assertFalse(AuthSdk.isAuthenticated())
    }

    @Test
    fun wrongPasswordGivesTheConfiguredText() {
        // blockingGet on a Completable returns the failure instead of throwing, or null on
        // success, hence the !! below.
        val error = AuthSdk.login(login, "wrong").blockingGet()
        assertEquals(mapOf("message" to "Wrong login or password"), ErrorParser.mapErrors(error!!))
        assertFalse(AuthSdk.isAuthenticated())
    }

    @Test
    fun resetAndResendMailTheUser() {
        AuthSdk.resetPassword("$login@mail.test").blockingAwait()
        AuthSdk.resendActivation("$login@mail.test").blockingAwait()
        // Filtering by this user's address ignores mail sent by other tests, and the list order
        // checks that reset was sent before activation.
        val subjects = TestBackend.server.outbox.filter { it.to == "$login@mail.test" }.map { it.subject }
        assertEquals(listOf("Password reset", "Account activation"), subjects)
    }
}
