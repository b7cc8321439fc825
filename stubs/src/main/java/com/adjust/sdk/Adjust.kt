// Stands in for the Adjust analytics SDK (com.adjust.sdk), not served here: records the configuration
// and the tracked events in memory and sends nothing.
package com.adjust.sdk

object Adjust {
    var config: AdjustConfig? = null
        private set
    val trackedEvents: MutableList<AdjustEvent> = java.util.Collections.synchronizedList(mutableListOf())
    var resumed = false
        private set

    fun onCreate(config: AdjustConfig) {
        this.config = config
    }

    fun trackEvent(event: AdjustEvent) {
        // Kept even before onCreate, whereas the real SDK drops such events.
        trackedEvents += event
    }

    fun onResume() {
        resumed = true
    }

    fun onPause() {
        resumed = false
    }
}
