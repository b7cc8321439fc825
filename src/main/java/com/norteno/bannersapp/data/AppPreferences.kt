/*
 * Stores the app's user session, settings and counters as key-value pairs in the default shared
 * preferences, all through static companion functions. Every setter writes with apply(), so the
 * change is visible to the getters at once but reaches disk in the background. init must run
 * before any other call, because every getter and setter reads the one shared handle it assigns.
 * Each getter supplies its own default for a key that was never written, so a fresh install reads
 * auto-login and service as enabled and the intro and terms as not yet seen.
 */
package com.norteno.bannersapp.data

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class AppPreferences {

    companion object {

        /**
         * Assigned only by init; any call before init throws UninitializedPropertyAccessException.
         */
        private lateinit var prefs: SharedPreferences

        fun init(context: Context) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context)
        }

        fun clearAll() {
            // Removes every key in the default preferences file, so all getters fall back to their
            // defaults afterwards.
            prefs.edit().clear().apply()
        }

        fun setUserId(userId: String) {
            prefs.edit().putString("KEY_USER_ID", userId).apply()
        }

        fun getUserId(): String? {
            return prefs.getString("KEY_USER_ID", null)
        }

        fun setUsername(username: String) {
            prefs.edit().putString("KEY_USERNAME", username).apply()
        }

        fun getUsername(): String? {
            return prefs.getString("KEY_USERNAME", null)
        }

        fun setAutoLogin(autoLogin: Boolean) {
            prefs.edit().putBoolean("KEY_AUTO_LOGIN", autoLogin).apply()
        }

        fun isAutoLogin(): Boolean {
            // Defaults to true, so auto-login is on until setAutoLogin(false) is stored.
            return prefs.getBoolean("KEY_AUTO_LOGIN", true)
        }

        fun setServiceEnabled(enabled: Boolean) {
            prefs.edit().putBoolean("KEY_SERVICE_ENABLED", enabled).apply()
        }

        fun isServiceEnabled(): Boolean {
            return prefs.getBoolean("KEY_SERVICE_ENABLED", true)
        }

        fun setIntroShown() {
            prefs.edit().putBoolean("KEY_INTRO_SHOW", true).apply()
        }

        fun isIntroShown(): Boolean {
            return prefs.getBoolean("KEY_INTRO_SHOW", false)
        }

        /**
         * The unlock count goes back to 0 in the same edit, so a new intensity always starts
         * counting from zero.
         */
        fun setAdsIntensity(intensity: Int) {
            prefs.edit()
                    .putInt("KEY_ADS_INTENSITY", intensity)
                    .putInt("KEY_UNLOCK_COUNT", 0)
                    .apply()
        }

        fun getAdsIntensity(): Int {
            return prefs.getInt("KEY_ADS_INTENSITY", 0)
        }

        fun setAppLanguage(language: Int) {
            prefs.edit().putInt("KEY_APP_LANGUAGE", language).apply()
        }

        fun getAppLanguage(): Int {
            return prefs.getInt("KEY_APP_LANGUAGE", 0)
        }

        /**
         * Keeps the stored count in the range 1..10: from 0 it becomes 1, and from 10 it becomes
         * 11 and wraps to 1.
         */
        fun incrementUnlockCount() {
            var unlockCount = getUnlockCount()
            unlockCount++
            if (unlockCount > 10) {
                unlockCount = 1
            }
            prefs.edit().putInt("KEY_UNLOCK_COUNT", unlockCount).apply()
        }

        fun getUnlockCount(): Int {
            return prefs.getInt("KEY_UNLOCK_COUNT", 0)
        }

        fun setFtoRate(rate: Float) {
            prefs.edit().putFloat("KEY_FTO_RATE", rate).apply()
        }

        fun getFtoRate(): Float {
            return prefs.getFloat("KEY_FTO_RATE", 0.0f)
        }

        /**
         * Set when the intro is finished; until then the intro opens again after each login.
         */
        fun setTermsAccepted() {
            prefs.edit().putBoolean("KEY_TERMS_ACCEPTED", true).apply()
        }

        fun isTermsAccepted(): Boolean {
            return prefs.getBoolean("KEY_TERMS_ACCEPTED", false)
        }

        fun setStructureParentHide() {
            prefs.edit().putBoolean("KEY_STRUCTURE_PARENT_HIDE", true).apply()
        }

        fun isStructureParentHide(): Boolean {
            return prefs.getBoolean("KEY_STRUCTURE_PARENT_HIDE", false)
        }

        fun setRemoteMessageId(messageId: Long) {
            prefs.edit().putLong("KEY_REMOTE_MESSAGE_ID", messageId).apply()
        }

        fun getRemoteMessageId(): Long {
            return prefs.getLong("KEY_REMOTE_MESSAGE_ID", 0L)
        }

    }
}
