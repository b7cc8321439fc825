// Stands in for the locale-changer library (com.locale.helper.LocaleHelper), not served here: keeps the
// list of supported locales, persists the chosen one and applies it to the process and to wrapped contexts.
package com.locale.helper

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    private const val KEY_LOCALE = "locale"

    private lateinit var preferences: SharedPreferences
    private var supportedLocales: List<Locale> = emptyList()
    private var locale: Locale = Locale.getDefault()

    /** Keeps the supported locales and applies the persisted one, else the closest to the system's. */
    fun initialize(context: Context, supportedLocales: List<Locale>) {
        preferences = context.applicationContext.getSharedPreferences("locale_helper", Context.MODE_PRIVATE)
        this.supportedLocales = supportedLocales
        val system = Locale.getDefault()
        locale = preferences.getString(KEY_LOCALE, null)?.let { Locale.forLanguageTag(it) }
            ?: supportedLocales.firstOrNull { it == system }
            ?: supportedLocales.firstOrNull { it.language == system.language }
            ?: supportedLocales.firstOrNull() ?: system
        Locale.setDefault(locale)
    }

    fun getLocale(): Locale = locale

    /** Persists [locale] and makes it the process default; contexts wrapped from now on use it. */
    fun setLocale(locale: Locale) {
        this.locale = locale
        preferences.edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply()
        Locale.setDefault(locale)
    }

    /** A context whose resources resolve in the chosen locale (for Activity.attachBaseContext). */
    fun wrap(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /** A system configuration change resets the default locale: put the chosen one back. */
    fun onConfigurationChanged() {
        Locale.setDefault(locale)
    }
}
