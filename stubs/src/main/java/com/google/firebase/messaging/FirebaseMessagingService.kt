// Stands in for Firebase Cloud Messaging (com.google.firebase.messaging), not served here: a service that
// turns each intent it is started with into a RemoteMessage (extras as the message data) and hands it on.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.let { onMessageReceived(RemoteMessage(it)) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    /**
     * Binding gets no binder here, whereas the real service returns one.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
