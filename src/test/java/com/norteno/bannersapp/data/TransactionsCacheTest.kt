/*
 * Robolectric test of TransactionsViewModel's cache. A new user logs in, records one banner view
 * to create a transaction, and loads page 1 online. With connectivity removed, the test then
 * expects page 1 again with the same ids and amounts, and an empty page 2, which was never
 * fetched.
 */
package com.norteno.bannersapp.data

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.norteno.authsdk.AuthSdk
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.models.BannerViews
import com.norteno.bannersapp.data.remote.BannerApi
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.ui.history.transactions.TransactionsViewModel
import com.norteno.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class TransactionsCacheTest {

    /**
     * Kept RESUMED, so the observer below receives pages as soon as they are posted.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    @Test
    fun aTransactionsPageIsCachedAndServedFromTheCacheWhenOffline() {
        TestBackend.server
        val login = "tx" + System.nanoTime() % 1_000_000_000
        TestBackend.register(login)
        AuthSdk.login(login, "secret1").blockingAwait()
        val banners = KoinHolder.koin.get<BannerApi>()
        // Records a view of the banner the backend serves, which gives this user exactly one
        // transaction: the one asserted below.
        banners.recordView(BannerViews(banners.getBanner().blockingGet().id, 3000, true).toMap()).blockingGet()

        val viewModel = TransactionsViewModel()
        val pages = mutableListOf<Pair<Int, List<TransactionEntity>>>()
        // The error callback fails the test, so any failed load, online or offline, ends it at
        // once.
        viewModel.transactions.observe(owner, { list, page -> pages.add(page to list) }, { fail("$it") }, {})
        val online = load(viewModel, 1, pages)
        assertEquals(listOf(15f to 1), online.map { it.amount to it.type })

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // Clearing the active network takes the device offline for code that checks
        // ConnectivityManager.
        shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(online.map { it.id to it.amount }, load(viewModel, 1, pages).map { it.id to it.amount })
        // Page 2 was never loaded online, so the cache has nothing for it, and an empty list comes
        // back rather than an error.
        assertEquals(emptyList<TransactionEntity>(), load(viewModel, 2, pages))
    }

    private fun load(viewModel: TransactionsViewModel, page: Int, pages: MutableList<Pair<Int, List<TransactionEntity>>>): List<TransactionEntity> {
        pages.clear()
        viewModel.loadTransactions(page)
        // Polls up to 500 times, about five seconds, idling the main looper each round so that
        // posted results reach the observer; returns once exactly one page has arrived and checks
        // its number.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            pages.singleOrNull()?.let { (p, list) -> assertEquals(page, p); return list }
            Thread.sleep(10)
        }
        throw AssertionError("page $page never loaded")
    }
}
