// Stands in for Firebase Cloud Messaging (com.google.firebase.messaging), not served here: a push message read
// from a Bundle; "gcm.notification.title"/"gcm.notification.body" make its notification payload.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    val notification: Notification?
        get() {
            val title = bundle.getString("gcm.notification.title")
            val body = bundle.getString("gcm.notification.body")
            return if (title == null && body == null) null else Notification(title, body)
        }

    class Notification(val title: String?, val body: String?)
}
