/*
 * Starts an outside viewer for a URL through an implicit ACTION_VIEW intent. open lets
 * ActivityNotFoundException escape, and openUrl wraps open so that this one failure becomes a
 * false result.
 */
package com.norteno.bannersapp.banner

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object UrlLauncher {

    /**
     * Opens the url in a browser. Throws ActivityNotFoundException when nothing can show it. From a
     * context that is not an activity (a service, the application) the browser starts in a new task.
     */
    fun open(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Same as open, but tells whether a browser was started instead of throwing.
     */
    fun openUrl(context: Context, url: String): Boolean = try {
        open(context, url)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
