/*
 * Listens for the local `ACTION_LOGIN` broadcast that `BannersApplication` registers it for, and
 * responds by starting an exchange-rate refresh and then syncing the saved app language. The
 * companion builds the matching intent and filter, so senders and the registration use the same
 * action string. The rate updater is taken from Koin lazily, on the first broadcast rather than
 * when the receiver is constructed.
 */
package com.norteno.bannersapp

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.norteno.bannersapp.account.ExchangeRateUpdater
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Locale

class LoginReceiver : BroadcastReceiver() {

    companion object LoginIntentFactory {
        const val ACTION_LOGIN = "ACTION_LOGIN"

        fun newLoginIntent() = Intent(ACTION_LOGIN)
        fun newLoginIntentFilter() = IntentFilter(ACTION_LOGIN)
    }

    /**
     * Resolved once per receiver instance; deferring the lookup avoids touching Koin before
     * `startKoin` has run.
     */
    private val interactorLazy = lazy {
        KoinHolder.koin.get<ExchangeRateUpdater>()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Null intents and other actions are ignored.
        when (intent?.action) {
            ACTION_LOGIN -> {
                refreshExchange()
                updateLanguage(context)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun refreshExchange() {
        // Neither the subscription nor its result is kept: the update finishes on its own, and
        // failures are only printed.
        getInteractor().updateRate().subscribe(RateUpdatedAction, RateUpdateErrorLogger)
    }

    private fun updateLanguage(context: Context) {
        val systemLanguage = Locale.getDefault().language
        val appLanguages = context.resources.getStringArray(R.array.app_languages_locale)
        // Only the language code is compared. For example, system language "es" against an array
        // of "en" and "es" gives index 1, which is saved; an index of -1 leaves the stored
        // preference unchanged.
        val languageIndex = appLanguages.indexOf(systemLanguage)
        if (languageIndex >= 0)
            AppPreferences.setAppLanguage(languageIndex)
    }

    private fun getInteractor() = interactorLazy.value

    object RateUpdatedAction : Action {
        override fun run() {}
    }

    object RateUpdateErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }


}
