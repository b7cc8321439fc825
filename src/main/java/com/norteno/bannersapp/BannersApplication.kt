/*
 * Sets up the app process at startup and gives static access to it and to context-bound helpers
 * through the companion. `onCreate` stores the single instance, then initialises locale handling,
 * preferences, the auth SDK and analytics, registers a local `LoginReceiver` and starts Koin.
 * Every companion helper reads `instance`, so none may run before `onCreate`. `appContext` is a
 * copy of the application context set to the app locale; it is rebuilt at startup and on each
 * configuration change, and the string helpers read through it. `logoutAndRestart` clears
 * preferences, cache and auth state, stops `UnlockService` and optionally relaunches the launcher
 * activity.
 */
package com.norteno.bannersapp

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDexApplication
import com.locale.helper.LocaleHelper
import com.norteno.authsdk.AuthSdk
import com.norteno.model.ErrorMessages
import com.norteno.bannersapp.analytics.AdjustTracker
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.data.repository.CacheCleaner
import com.norteno.bannersapp.di.appModule
import com.norteno.bannersapp.di.dataModule
import com.norteno.bannersapp.di.apiModule
import com.norteno.bannersapp.di.viewModelModule
import com.norteno.bannersapp.unlock_service.UnlockService
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.koin.android.ext.android.startKoin
import java.io.File
import java.util.Locale

class BannersApplication : MultiDexApplication() {

    companion object {
        /**
         * Set only in `onCreate`; calling `getInstance` earlier throws
         * `UninitializedPropertyAccessException`.
         */
        private lateinit var instance: BannersApplication
        fun getInstance() = instance

        /**
         * Stays null until `updateConfiguration` first runs, so `getAppContext` falls back to the
         * plain application context, which does not use the app locale.
         */
        private var appContext: Context? = null

        /**
         * With `restart` false, state is cleared and the service stopped, but no activity is
         * started.
         */
        @SuppressLint("CheckResult")
        fun logoutAndRestart(restart: Boolean = true) {
            AppPreferences.clearAll()
            // Both are awaited, so the restart below finds no cached data and no tokens; failures
            // are only printed.
            CacheCleaner.clearCache().doOnComplete(CacheClearedAction).blockingGet()?.let(CacheClearErrorLogger::accept)
            AuthSdk.logout().doOnComplete(LogoutCompleteAction).blockingGet()?.let(LogoutErrorLogger::accept)
            // Runs after the awaited cleanup, so the service is stopped only once cache and auth
            // state are gone.
            getInstance().stopService(Intent(getInstance(), UnlockService::class.java))
            if (restart) getInstance().startActivity(getRestartIntent())
        }

        fun getFilesDirectory(): File = getInstance().filesDir
        fun getAppContext(): Context = appContext ?: getInstance().applicationContext!!
        fun getIntegerResource(resId: Int) = getInstance().resources.getInteger(resId)
        /**
         * Reads through `getAppContext`, so text follows the app language; `getIntegerResource`
         * reads the instance's own resources instead.
         */
        fun getFormattedString(resId: Int, vararg formatArgs: Any?): String = getAppContext().getString(resId, *formatArgs)

        fun getStringArrayResource(resId: Int): Array<String> = getAppContext().resources.getStringArray(resId)
        /**
         * A null `activeNetworkInfo`, meaning no active network, yields false.
         */
        fun isNetworkConnected() = (getInstance().applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected ?: false

        /**
         * `NEW_TASK` with `CLEAR_TASK` discards the current back stack and starts the launcher
         * activity in a fresh task. The `!!` throws if the package has no launch intent.
         */
        fun getRestartIntent(): Intent = getAppContext().run { packageManager.getLaunchIntentForPackage(packageName)!!.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) } }

        fun updateAppContext() = getInstance().updateConfiguration()

        /**
         * These four objects are the callbacks passed in `logoutAndRestart`; the completion ones
         * do nothing and the error ones only print the stack trace.
         */
        object CacheClearedAction : Action {
            override fun run() {}
        }

        object CacheClearErrorLogger : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                t.printStackTrace()
            }
        }


        object LogoutCompleteAction : Action {
            override fun run() {}
        }

        object LogoutErrorLogger : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                t.printStackTrace()
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Must come first, because the calls below and every companion helper go through
        // `instance`.
        instance = this
        LocaleHelper.initialize(instance, getSupportedLocales())
        // Runs after `LocaleHelper.initialize` because it reads `LocaleHelper.getLocale()`.
        updateConfiguration()
        AppPreferences.init(instance)
        AuthSdk.init(
            instance, ErrorMessages(
                getString(R.string.credentials_incorrect),
                getString(R.string.account_already_confirmed),
                getString(R.string.account_not_confirmed),
                getString(R.string.login_already_registered),
                getString(R.string.email_already_registered)
            )
        )
        AdjustTracker.initialize(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Registered before `startKoin`; this works only because the receiver defers its Koin
        // lookup until the first broadcast arrives.
        LocalBroadcastManager.getInstance(instance).registerReceiver(
            LoginReceiver(),
            LoginReceiver.newLoginIntentFilter()
        )
        startKoin(
            this, listOf(appModule, apiModule, dataModule, viewModelModule))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.onConfigurationChanged()
        // Rebuilds `appContext` so string lookups pick up the new configuration while keeping the
        // app locale.
        updateConfiguration()
    }

    private val localesLazy = lazy {
        // Parsed once on first access; each array entry becomes a `Locale` through the
        // single-argument language constructor.
        applicationContext.resources.getStringArray(R.array.app_languages_locale).map(::Locale)
    }

    private fun getSupportedLocales() = localesLazy.value

    // Builds a context whose configuration uses the app's selected locale
    @Suppress("DEPRECATION")
    private fun updateConfiguration() {
        val context = applicationContext!!
        // This is the resources' own configuration object, so `setLocale` changes it in place
        // before the new context is built from it.
        val config = context.resources.configuration
        // API 24 and later use `setLocale`; older versions write the deprecated `locale` field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.setLocale(LocaleHelper.getLocale())
        else config.locale = LocaleHelper.getLocale()
        appContext = context.createConfigurationContext(config)
    }
}
