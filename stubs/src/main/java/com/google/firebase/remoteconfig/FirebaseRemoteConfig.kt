// Stands in for Firebase Remote Config (com.google.firebase.remoteconfig), not served here. The values a person
// sets on the server are a JSON file of key to value named by the system property "norteno.remoteconfig"
// (unset: none are set); a fetch reads it, activate puts the fetched values over the app's defaults.
package com.google.firebase.remoteconfig

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var activated = emptyMap<String, String>()

    fun setDefaults(defaults: Map<String, Any>) {
        synchronized(this.defaults) { defaults.forEach { (key, value) -> this.defaults[key] = value.toString() } }
    }

    /** Fails when the file is missing or unreadable, as a fetch does when the server can't be reached. */
    fun fetch(cacheExpirationSeconds: Long): Task<Void> {
        // cacheExpirationSeconds is ignored, so every fetch rereads the file, whereas Firebase
        // reuses its last fetch while that fetch is younger than the given age.
        val values = try {
            val json = System.getProperty("norteno.remoteconfig")?.let { JSONObject(File(it).readText()) } ?: JSONObject()
            json.keys().asSequence().associateWith { json.get(it).toString() }
        } catch (e: Exception) {
            return Task(false, null)
        }
        synchronized(defaults) { fetched = values }
        return Task(true, null)
    }

    fun activate(): Task<Boolean> = synchronized(defaults) {
        val values = fetched
        fetched = null
        // Like the real activation, it completes later: the values are put in place on the main thread.
        Handler(Looper.getMainLooper()).post { values?.let { synchronized(defaults) { activated = it } } }
        Task(true, values != null)
    }

    fun getString(key: String): String = synchronized(defaults) { activated[key] ?: defaults[key] } ?: ""

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
