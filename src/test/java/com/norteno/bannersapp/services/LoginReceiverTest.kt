/*
 * Checks what the login broadcast triggers: it stores the exchange rate fetched from the backend,
 * and it picks the app language from the system locale. The system locale is changed only after
 * the user has logged in and is put back afterwards, so other tests keep the default.
 */
package com.norteno.bannersapp.services

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norteno.bannersapp.LoginReceiver
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.unlock_service.logInNewUser
import com.norteno.bannersapp.unlock_service.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LoginReceiverTest {

    @Test
    fun afterLoginTheRateIsStoredAndTheLanguageFollowsTheSystem() {
        // The default locale is process-wide, so it is saved here and restored in the finally
        // block.
        val system = Locale.getDefault()
        try {
            logInNewUser("rate")
            // The locale is set after the login and before the broadcast, so the broadcast
            // handling is what reads it.
            Locale.setDefault(Locale("es", "MX"))
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(LoginReceiver.newLoginIntent())
            // The stored rate is the inverse of the backend's rate: 1 / 4 gives 0.25.
            waitUntil("the rate") { AppPreferences.getFtoRate() == 0.25f } // the backend's rate is 4
            assertEquals(1, AppPreferences.getAppLanguage()) // app_languages_locale: en, es
        } finally {
            Locale.setDefault(system)
        }
    }
}
