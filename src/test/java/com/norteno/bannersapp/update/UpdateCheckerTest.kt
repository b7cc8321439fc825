/*
 * Checks UpdateChecker against remote values read from a JSON file whose path is put in the
 * norteno.remoteconfig system property. A missing file yields no callback, and a version_code of
 * 40 asks for the update. A message is shown only when it is valid, not debug and not already
 * seen. Each check runs the Rx io work on the calling thread and records the callbacks in order.
 */
package com.norteno.bannersapp.update

import com.norteno.bannersapp.unlock_service.waitUntil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Runs one check as HomeActivity does; a shown message is remembered as when its dialog is closed. */
    private fun check(): List<String> {
        // Trampoline runs the io work inline, so only the results posted to the main looper are
        // left to idle.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val seen = mutableListOf<String>()
        UpdateChecker.checkForUpdate(CompositeDisposable(), { seen += "update" }) { id, title, message ->
            seen += "$id $title: $message"
            // Saving the id here does what closing the dialog does, so a second check of the same
            // message shows nothing.
            UpdateChecker.saveLastMessageId(id)
        }
        // Idling the main looper once delivers the results posted there.
        waitUntil { true }
        return seen
    }

    @After
    fun tearDown() {
        // Clears the property so later tests do not read this test's temporary file.
        System.clearProperty("norteno.remoteconfig")
        RxJavaPlugins.reset()
    }

    @Test
    fun aNewerVersionAsksForTheUpdateAndAValidMessageIsShownOnce() {
        val values = folder.root.resolve("remoteconfig.json")
        System.setProperty("norteno.remoteconfig", values.path) // the values set on the "server"
        assertEquals(emptyList<String>(), check()) // no file: the fetch fails
        values.writeText("""{"version_code": 40}""")
        assertEquals(listOf("update"), check())

        values.writeText("""{"message": {"id":7,"title":"News","message":"Bonus","is_valid":true,"is_debug":false}}""")
        assertEquals(listOf("7 News: Bonus"), check())
        assertEquals(emptyList<String>(), check())

        values.writeText("""{"message": {"id":8,"title":"Test","message":"Debug","is_valid":true,"is_debug":true}}""")
        assertEquals(emptyList<String>(), check())
        values.writeText("""{"message": {"id":9,"title":"Old","message":"Gone","is_valid":false,"is_debug":false}}""")
        assertEquals(emptyList<String>(), check())
    }
}
