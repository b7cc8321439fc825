package com.norteno.bannersapp.update

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norteno.bannersapp.unlock_service.waitUntil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    private val remote = FirebaseRemoteConfig.getInstance() // the stand-in serves its defaults as fetched values

    /** Runs one check as HomeActivity does; a shown message is remembered as when its dialog is closed. */
    private fun check(): List<String> {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val seen = mutableListOf<String>()
        UpdateChecker.checkForUpdate(CompositeDisposable(), { seen += "update" }) { id, title, message ->
            seen += "$id $title: $message"
            UpdateChecker.saveLastUpdateTime(id)
        }
        waitUntil { true }
        return seen
    }

    @After
    fun tearDown() {
        remote.setDefaults(mapOf("version_code" to 38, "message" to "{}"))
        RxJavaPlugins.reset()
    }

    @Test
    fun aNewerVersionAsksForTheUpdateAndAValidMessageIsShownOnce() {
        assertEquals(emptyList<String>(), check()) // this version, no message
        remote.setDefaults(mapOf("version_code" to 39))
        assertEquals(listOf("update"), check())

        remote.setDefaults(mapOf("version_code" to 38,
            "message" to """{"id":7,"title":"News","message":"Weekly bonus","is_valid":true,"is_debug":false}"""))
        assertEquals(listOf("7 News: Weekly bonus"), check())
        assertEquals(emptyList<String>(), check())
    }
}
