// Stands in for the Adjust analytics SDK (com.adjust.sdk), not served here: the SDK configuration, kept as given.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(
    val context: Context,
    val appToken: String,
    val environment: String,
    val allowSuppressLogLevel: Boolean
) {
    var sendInBackground = false
        private set

    fun setSendInBackground(enabled: Boolean) {
        sendInBackground = enabled
    }

    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}
