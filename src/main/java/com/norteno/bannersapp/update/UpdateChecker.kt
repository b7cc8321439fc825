/*
 * Uses Firebase Remote Config to tell the UI about a newer app version or a one-off remote
 * message. checkForUpdate wraps the fetch in an Rx Observable added to the caller's
 * CompositeDisposable, so a fetch result that arrives after disposal is ignored. After activation,
 * notifyIfUpdateAvailable compares the remote version code with currentVersionCode; if there is no
 * newer version, it parses the message JSON instead. A message is passed on only when it is valid,
 * not debug and newer than the id stored in AppPreferences, and callers record shown ids with
 * saveLastMessageId.
 */
package com.norteno.bannersapp.update

import android.annotation.SuppressLint
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.norteno.bannersapp.data.AppPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

object UpdateChecker {
    private const val messageKey = "message"
    private const val versionCodeKey = "version_code"
    /**
     * A remote version_code above this triggers showUpdate. It is also the default, so when
     * nothing has been fetched no update is reported.
     */
    private const val currentVersionCode = 38
    private const val cacheExpiration: Long = 3600 // 1 hour in seconds.

    private data class Message(
        val id: Long = 0,
        val title: String? = null,
        val message: String? = null,
        @SerializedName("is_valid")
        val isValid: Boolean = false,
        @SerializedName("is_debug")
        val isDebug: Boolean = false
    )

    /**
     * The defaults make an unfetched config report no update and parse to a Message whose isValid
     * is false, so nothing is shown.
     */
    private val config: FirebaseRemoteConfig by lazy {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaults(mapOf(
            versionCodeKey to currentVersionCode,
            messageKey to "{}" // empty json object
        ))
        remoteConfig
    }

    /**
     * Storing a shown message's id makes getUpdateMessage skip that id and any lower one
     * afterwards.
     */
    fun saveLastMessageId(id: Long) {
        AppPreferences.setRemoteMessageId(id)
    }

    @SuppressLint("CheckResult")
    fun checkForUpdate(compositeDisposable: CompositeDisposable,
                       showUpdate: () -> Unit,
                       showMessage: ((Long, String?, String?) -> Unit)? = null) {
        // The Observable emits no items and only completes; the callbacks do the real work.
        Observable.create<Any> { emitter ->
            config.fetch(cacheExpiration).addOnCompleteListener { task ->
                if (emitter.isDisposed)
                    return@addOnCompleteListener

                if (task.isSuccessful) {
                    // Fetched values are only read once activation has completed.
                    config.activate().addOnCompleteListener { notifyIfUpdateAvailable(showUpdate, showMessage) }
                }

                // Completes whether or not the fetch succeeded. The activate callback may run
                // after this point.
                emitter.onComplete()
            }
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe {
            // Adding the subscription here lets the caller cancel it, which the isDisposed check
            // above observes.
            compositeDisposable.add(it)
        }
        .subscribe({}, {it.printStackTrace()})
    }

    private fun notifyIfUpdateAvailable(showUpdate: () -> Unit,
                                        showMessage: ((Long, String?, String?) -> Unit)?) {
        if (isNewerVersionAvailable())
            showUpdate()
        else showMessage?.let {
            getUpdateMessage()?.let { msg ->
                it.invoke(msg.id, msg.title, msg.message)
            }
        }
    }

    private fun isNewerVersionAvailable(): Boolean {
        // With currentVersionCode 38, a remote version_code of 39 returns true and 38 returns
        // false.
        return currentVersionCode < config.getLong(versionCodeKey)
    }

    private fun getUpdateMessage(): Message? {
        // Any parse or preference failure is logged and treated as no message.
        return try {
            val json = config.getString(messageKey)
            val msg = Gson().fromJson(json, Message::class.java)
            // Invalid and debug messages are rejected before the seen-id check. With a stored id
            // of 5, a message with id 6 is returned and one with id 5 is not.
            if (!msg.isValid)
                null
            else if (msg.isDebug)
                null
            else if (AppPreferences.getRemoteMessageId() < msg.id) msg else null // only messages not yet seen
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
