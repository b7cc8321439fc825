/*
 * Keeps access, refresh and X tokens in a private SharedPreferences file named auth. The file
 * handle is shared through the companion, so init must run with a Context before any instance
 * reads or writes, or the lateinit access throws. Writes use apply and so persist asynchronously,
 * and getters return null for missing keys.
 */
package com.norteno.storage

import android.content.Context
import android.content.SharedPreferences

class PreferencesTokenStorage : Storage {

    companion object {
        private const val KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN"
        private const val KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN"
        private const val KEY_X_TOKEN = "KEY_X_TOKEN"

        @Volatile
        lateinit var preferences: SharedPreferences
        fun init(context: Context) {
            synchronized(this) {
                // The application context keeps an Activity from being held by this shared static
                // field.
                preferences = context.applicationContext
                    .getSharedPreferences("auth", Context.MODE_PRIVATE)
            }
        }
    }

    override fun clearTokens() {
        preferences.edit().clear().apply()
    }

    override fun saveAccessToken(token: String) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, token).apply()
    }

    override fun getAccessToken(): String? = preferences.getString(KEY_ACCESS_TOKEN, null)

    override fun saveRefreshToken(token: String) {
        preferences.edit().putString(KEY_REFRESH_TOKEN, token).apply()
    }

    override fun getRefreshToken(): String? = preferences.getString(KEY_REFRESH_TOKEN, null)

    override fun saveXToken(token: String) {
        preferences.edit().putString(KEY_X_TOKEN, token).apply()
    }

    override fun getXToken(): String? = preferences.getString(KEY_X_TOKEN, null)
}
