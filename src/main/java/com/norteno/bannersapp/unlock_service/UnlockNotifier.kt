/*
 * Builds and posts the app's status notification under one fixed id, so each post replaces the one
 * before it. buildNotification first registers the channel, then assembles a silent notification.
 * Its body text says whether a banner is available, and tapping it fires the app's restart intent.
 * When no banner is available, it adds an action that sends ACTION_LOAD_BANNER to UnlockService.
 * Callers can also take the built notification without posting it.
 */
package com.norteno.bannersapp.unlock_service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R

internal class UnlockNotifier(private val context: Context) {

  fun postNotification(bannerNotEmpty: Boolean) {
    val notificationManager = NotificationManagerCompat.from(context)
    val notification = buildNotification(bannerNotEmpty)

    notificationManager.notify(2018, notification)
  }

  fun buildNotification(bannerNotEmpty: Boolean): Notification {
    // Runs before the builder so the channel exists on Android O and later. Registering the same
    // CHANNEL_ID again on later calls does not create a second channel.
    createChannel()

    val contentIntent = PendingIntent.getActivity(
        context,
        0,
        BannersApplication.getRestartIntent(),
        PendingIntent.FLAG_IMMUTABLE
    )

    // UnlockService tells this request apart from other start requests by its action string.
    val loadBannerIntent = Intent(context, UnlockService::class.java).apply {
      action = "com.norteno.bannersapp.ACTION_LOAD_BANNER"
    }
    val loadBanner = PendingIntent.getService(context, 0, loadBannerIntent, PendingIntent.FLAG_IMMUTABLE)

    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(getBodyText(bannerNotEmpty))
        .setContentIntent(contentIntent)
        .setSound(null)

    // The action to check for new banners appears only when there is no banner to show.
    if (!bannerNotEmpty) {
      builder.addAction(0, context.getString(R.string.check_new_banners), loadBanner)
    }

    return builder.build()
  }

  private fun getBodyText(bannerNotEmpty: Boolean): String {
    val bodyResId = if (bannerNotEmpty) {
      R.string.notification_earning_body_available
    } else {
      R.string.notification_earning_body_not_available
    }

    return context.getString(bodyResId)
  }

  private fun createChannel() {
    if (SDK_INT >= O) {
      val name = context.getString(R.string.notification_earning_channel)
      val channel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)

      // Clearing the channel sound covers Android O and later, where the builder's setSound(null)
      // no longer decides the sound.
      channel.setSound(null, null)

      val notificationManager = context.getSystemService(NotificationManager::class.java)
      notificationManager.createNotificationChannel(channel)
    }
  }

  companion object {
    private const val CHANNEL_ID = "Channel"
  }

}
