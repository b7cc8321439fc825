/*
 * Turns the notification part of an incoming push message into a system notification on one fixed
 * channel. Messages with only a data payload are ignored. showNotification makes sure the channel
 * exists before every post and always uses the same notification id, so a new message replaces one
 * that is still showing.
 */
package com.norteno.bannersapp.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.RemoteMessage
import com.norteno.bannersapp.R

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    companion object {
        private const val FALLBACK_CHANNEL_ID = "fcm_fallback_notification_channel"
        private const val FALLBACK_NOTIFICATION_ID = 11092018
    }

    override fun onMessageReceived(message: RemoteMessage) {
        message.notification?.let { showNotification(it) }
    }

    private fun showNotification(payload: RemoteMessage.Notification) {
        createNotificationChannel()
        // A missing title falls back to the app name, but a missing body means nothing is posted
        // at all.
        val title = payload.title ?: getString(R.string.app_name)
        payload.body?.let { body ->
            val notification = NotificationCompat
                .Builder(applicationContext, FALLBACK_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat
                .from(applicationContext)
                .notify(FALLBACK_NOTIFICATION_ID, notification)
        }
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26 on; creating a channel whose id already exists does not
        // add a second one, so calling this before each notification is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val label = getString(R.string.fcm_fallback_notification_channel_label)
            val notificationChannel = NotificationChannel(FALLBACK_CHANNEL_ID, label, importance)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
