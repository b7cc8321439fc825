/*
 * Controls UnlockService from the UI and the overlay through intents. toggleService stops the
 * service if it is running. Otherwise it starts the service when overlays are allowed and reports
 * the new state through its callback. If it cannot start because overlays are not allowed, it
 * opens the system overlay-permission screen instead. sendViews forwards a finished view record to
 * the service as an extra.
 */
package com.norteno.bannersapp.unlock_service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.provider.Settings
import com.norteno.bannersapp.data.models.BannerViews
import com.norteno.bannersapp.ui.dashboard.DashboardFragment

object UnlockServiceController {

  fun isServiceRunning(): Boolean = UnlockService.isRunning()

  // Stops a running service, starts it when overlays are allowed, otherwise asks for the overlay permission
  fun toggleService(
      owner: DashboardFragment,
      action: (Boolean) -> Unit
  ) {
    val context = owner.context ?: return

    if (isServiceRunning()) {
      context.stopService(Intent(context, UnlockService::class.java))
      action(false)
    } else if (canDrawOverlays(context) && !isServiceRunning()) {
      context.startService(Intent(context, UnlockService::class.java))
      action(true)
    } else if (!canDrawOverlays(context) && SDK_INT >= M) {
      val activity = owner.activity ?: return
      val intent = Intent(
          Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
          Uri.parse("package:${context.packageName}")
      )
      // The intent is checked before starting, because launching an intent that no activity can
      // handle would throw.
      if (intent.resolveActivity(activity.packageManager) != null) {
        owner.startActivityForResult(intent, 1)
      }
    }
  }

  fun canDrawOverlays(context: Context): Boolean {
    return if (SDK_INT >= M) {
      Settings.canDrawOverlays(context.applicationContext)
    } else {
      true
    }
  }

  fun sendViews(context: Context, views: BannerViews) {
    val intent = Intent(context, UnlockService::class.java)
    intent.action = "com.norteno.bannersapp.ACTION_SEND_VIEWS"
    intent.putExtra("KEY_BANNER_VIEWS", views)
    context.startService(intent)
  }
}
