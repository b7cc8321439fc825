// Stands in for Firebase Remote Config (com.google.firebase.remoteconfig), not served here: no server is
// reached, so a fetch finishes with nothing new and every value read is the default that the app set.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    fun setDefaults(defaults: Map<String, Any>) {
        synchronized(this.defaults) { defaults.forEach { (key, value) -> this.defaults[key] = value.toString() } }
    }

    fun fetch(cacheExpirationSeconds: Long): Task<Void> = Task(true, null)

    fun activate(): Task<Boolean> = Task(true, false)

    fun getString(key: String): String = synchronized(defaults) { defaults[key] } ?: ""

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
