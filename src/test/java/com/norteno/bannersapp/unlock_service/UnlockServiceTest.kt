/*
 * Drives UnlockService under Robolectric against the shared in-memory test backend. Each test logs
 * in a fresh user and creates the service. It then waits on the main looper until the expected
 * notification text, cached banner file or unlock count appears. Banners show up as views in the
 * shadow window manager. A tap on a banner button starts an ACTION_SEND_VIEWS service intent,
 * which Robolectric records instead of delivering, so the test passes it back to onStartCommand by
 * hand. The backend's dailyLimit and the RxJava scheduler hooks are shared across tests, so
 * tearDown restores them and destroys the service if it still runs.
 */
package com.norteno.bannersapp.unlock_service

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norteno.testing.TestBackend
import com.norteno.bannersapp.account.BannerUseCase
import com.norteno.bannersapp.account.UserService
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.data.db.entity.BannerEntity
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class UnlockServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend.server
    private lateinit var login: String
    private lateinit var service: ServiceController<UnlockService>
    /**
     * A getter, so every read sees the window views as they stand after the latest unlock or tap.
     */
    private val windows get() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
    private val shownBanner: ViewGroup? get() = windows.views.lastOrNull() as ViewGroup?

    @Before
    fun setUp() {
        // A new login for every test keeps views and daily counts on the shared backend starting
        // at zero.
        login = logInNewUser("unlock")
        AppPreferences.setAdsIntensity(0) // index 0: every unlock
    }

    @After
    fun tearDown() {
        if (UnlockServiceController.isServiceRunning()) service.destroy() // its running flag outlives the test
        // Restores the value the other tests expect, because TestBackend keeps one server for the
        // whole JVM.
        backend.dailyLimit = 20
        // Removes any scheduler handlers a test installed, so they cannot leak into later tests.
        RxJavaPlugins.reset()
    }

    private fun startService() {
        service = Robolectric.buildService(UnlockService::class.java).create()
    }

    /**
     * Looks the notification up by its id each time, so callers see its latest text and actions
     * rather than the first ones posted.
     */
    private fun notification(): Notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2018)

    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * Gives null when the cache stream ends or errors before giving a value, and also when the
     * cached list is empty.
     */
    private fun cachedBanner(): BannerEntity? = first(KoinHolder.koin.get<BannerUseCase>().loadCachedBanners())?.firstOrNull()

    private fun waitForCachedBanner(notId: String? = null): BannerEntity {
        waitUntil("a cached banner") {
            // A banner counts as ready only when its image file has bytes and the notification
            // says so. With notId, it must also differ from the banner already seen, which makes
            // the wait span the fetch of the next banner.
            cachedBanner()?.let { it.id != notId && File(it.uri!!.path!!).length() > 0 } == true &&
                text(notification()) == "A banner is ready: unlock your phone to earn"
        }
        return cachedBanner()!!
    }

    private fun unlock() {
        // Waiting for the unlock count to change ends the wait once the service has handled the
        // broadcast, whether or not it showed a banner.
        val count = AppPreferences.getUnlockCount()
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        waitUntil("the unlock") { AppPreferences.getUnlockCount() != count }
    }

    /** Sleeps past the 1 s minimum view time, taps a banner button and hands the view record to the service. */
    private fun tap(button: Int, wait: Boolean = true) {
        if (wait) Thread.sleep(1100)
        ((shownBanner!!.getChildAt(1) as ViewGroup).getChildAt(button) as View).performClick()
        // The click starts a service intent, which Robolectric records rather than delivering, so
        // it is read back and handed to the service.
        val sent = shadowOf(app).nextStartedService
        assertEquals("com.norteno.bannersapp.ACTION_SEND_VIEWS", sent.action)
        service.get().onStartCommand(sent, 0, 2)
    }

    @Test
    fun startsWithNotificationAndCheckNewBannersFetchesOne() {
        val retryScheduled = AtomicBoolean() // the five-minute retry timer runs on the computation scheduler
        // The handler runs whenever code asks for Schedulers.computation(), which sets the flag.
        // Returning a TestScheduler means the retry never fires on its own.
        RxJavaPlugins.setComputationSchedulerHandler { retryScheduled.set(true); TestScheduler() }
        backend.dailyLimit = 0 // no banner to be had
        startService()
        // The first foreground notification is read from the service shadow, before later updates
        // replace it.
        val first = shadowOf(service.get()).lastForegroundNotification
        assertEquals("No banners for now", text(first))
        waitUntil("the failed fetch") { retryScheduled.get() }
        assertEquals(null, cachedBanner())
        // single() fails unless exactly one action is offered.
        val action = notification().actions.single()
        assertEquals("Check new banners", action.title.toString())

        backend.dailyLimit = 20
        // The action's PendingIntent is unpacked to its saved Intent and delivered directly, as
        // tapping the action would.
        service.get().onStartCommand(shadowOf(action.actionIntent).savedIntent, 0, 2)
        val banner = waitForCachedBanner()
        assertTrue(banner.path.endsWith("/images/${banner.id}.png"))
        // Once a fetch succeeds the action is gone; a null actions array counts as zero.
        assertEquals(0, notification().actions?.size ?: 0)
    }

    @Test
    fun unlocksShowTheBannerOnTheirShareOfTenAndNotWhenSwitchedOff() {
        startService()
        waitForCachedBanner()
        // Each pair is an intensity index and the unlock numbers, 1 to 10, that should bring up a
        // new banner. Index 1 means 7 of 10, shown on 1, 2, 4, 5, 7, 8 and 10. Index 3 means 3 of
        // 10, shown on 3, 6 and 10.
        for ((index, slots) in listOf(1 to listOf(1, 2, 4, 5, 7, 8, 10), 3 to listOf(3, 6, 10))) {
            AppPreferences.setAdsIntensity(index) // ads_intensity: 10, 7, 5, 3, 1
            val shown = mutableListOf<Int>()
            var last = shownBanner // still up from the round before
            for (n in 1..10) {
                unlock()
                // Only a different view object on top counts as a new banner, so a banner still up
                // from an earlier unlock is not counted twice.
                if (shownBanner != null && shownBanner !== last) shown += n
                last = shownBanner
            }
            assertEquals(slots, shown)
        }

        // After destroy, the windows must be empty and the running flag cleared. A later unlock at
        // the every-unlock setting must then show nothing.
        service.destroy()
        assertTrue(windows.views.isEmpty())
        assertFalse(UnlockServiceController.isServiceRunning())
        AppPreferences.setAdsIntensity(0)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // An always-true wait idles the main looper once, so the broadcast gets delivered.
        waitUntil { true }
        assertTrue(windows.views.isEmpty())
    }

    @Test
    fun closeAndGoToSiteRecordTheViewAndTheNextBannerIsCached() {
        var userUpdates = 0
        // Counts the local broadcasts that ask for the user data to be refreshed.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { userUpdates++ }
        }, IntentFilter("com.norteno.bannersapp.ACTION_UPDATE_USER_DB"))
        startService()
        val first = waitForCachedBanner()

        unlock()
        tap(1) // close
        // Recording a view makes the backend answer with the next banner, so the cache has to move
        // off the first one.
        val second = waitForCachedBanner(notId = first.id)
        waitUntil("the dashboard update") { userUpdates == 1 }
        // A dayQuantity of 1 shows the closed banner was recorded as today's one view.
        assertEquals(1, first(KoinHolder.koin.get<UserService>().getUserDB())!!.dayQuantity)

        unlock()
        tap(0) // go to site
        val site = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(second.sitePath, site.dataString)
        val third = waitForCachedBanner(notId = second.id)

        unlock()
        // Without the 1.1 s sleep the view stays under the minimum time, so no third view reaches
        // the backend.
        tap(1, wait = false) // closed at once: not recorded
        val views = backend.viewsOf(login)
        // The backend marks a view as clicked when its reward exceeds the plain view reward: close
        // gives false and go to site gives true.
        assertEquals(listOf(first.id to false, second.id to true), views.map { it.first to it.third })
        assertTrue(views.all { it.second >= 1000 })
        // With the third view unrecorded, the third banner stays cached.
        assertEquals(third.id, cachedBanner()!!.id)
    }
}
