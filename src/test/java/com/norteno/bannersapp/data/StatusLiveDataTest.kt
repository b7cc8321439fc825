/*
 * Robolectric test of the order of StatusLiveData's events: loading true, loading false, then
 * either success or the server's field errors as a map.
 */
package com.norteno.bannersapp.data

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.data.resource.StatusLiveData
import io.reactivex.Completable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class StatusLiveDataTest {

    /**
     * Kept RESUMED, so observers added with this owner are active at once.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    /**
     * Runs the completable through a fresh StatusLiveData and returns the events in the order the
     * callbacks fired: success adds "success", errors add their map, and loading adds its Boolean.
     */
    private fun track(completable: Completable): List<Any> {
        val events = mutableListOf<Any>()
        StatusLiveData().apply {
            observeStatus(owner, onSuccess = { events += "success" }, onErrors = { events += it }, onLoading = { events += it })
            trackCompletable(completable)
            // A view observing after the work ended (e.g. recreated) is given no stale result.
            observeStatus(owner, onSuccess = { events += "stale" }, onErrors = { events += "stale" })
        }
        return events
    }

    @Test
    fun loadingShowsWhileTheWorkRunsAndSuccessComesAtTheEnd() {
        assertEquals(listOf(true, false, "success"), track(Completable.complete()))
    }

    @Test
    fun fieldErrorsOfTheServerReachTheScreen() {
        val body = ResponseBody.create(MediaType.parse("application/json"), """{"fields":{"wallet":"Too short"}}""")
        val error = HttpException(Response.error<Any>(400, body))
        // The 400 body {"fields":{"wallet":"Too short"}} reaches onErrors as the map wallet to
        // "Too short", after loading has been switched off.
        assertEquals(listOf(true, false, mapOf("wallet" to "Too short")), track(Completable.error(error)))
    }
}
