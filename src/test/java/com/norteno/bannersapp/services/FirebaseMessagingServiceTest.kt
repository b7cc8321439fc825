/*
 * Checks how the push-message service turns incoming payloads into a notification on the shadowed
 * NotificationManager. Each payload is delivered as string extras on a start intent, and the test
 * then reads the title and text of the notification posted under a fixed id. Payloads in sequence
 * show three cases: data only, title and body, and body without a title.
 */
package com.norteno.bannersapp.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Each pair becomes a string extra, and the service is created and sent one start command with
     * that intent.
     */
    private fun receive(vararg payload: Pair<String, String>) {
        val intent = Intent(app, FirebaseMessagingService::class.java)
        payload.forEach { (key, value) -> intent.putExtra(key, value) }
        Robolectric.buildService(FirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Reads the title and text of the notification posted under this id, or null when nothing has
     * been posted.
     */
    private fun shown(): Pair<String, String>? = notifications.getNotification(11092018)?.extras?.let {
        it.getCharSequence(Notification.EXTRA_TITLE).toString() to it.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    @Test
    fun aPushMessageIsShownAsANotification() {
        receive("score" to "1") // data only: nothing shown
        assertNull(shown())
        // These keys carry the notification title and body in the FCM payload format.
        receive("gcm.notification.title" to "Bonus week", "gcm.notification.body" to "Every view pays double")
        assertEquals("Bonus week" to "Every view pays double", shown())
        receive("gcm.notification.body" to "New banners are in") // no title: the app's name
        assertEquals("Banners" to "New banners are in", shown())
    }
}
