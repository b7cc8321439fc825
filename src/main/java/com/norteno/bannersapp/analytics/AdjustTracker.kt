/*
 * Sends analytics events to the Adjust SDK. initialize configures Adjust for the production
 * environment with background sending and registers lifecycle callbacks on the application. After
 * that, each public track method forwards one fixed event token through trackEvent.
 */
package com.norteno.bannersapp.analytics

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.banner.analytics.lifecycle.AdjustLifecycleCallbacks

object AdjustTracker {
    private const val appToken = "YOUR_ADJUST_APP_TOKEN"
    private const val paymentWallEvent = "fpu5a1"
    private const val cancelPaymentWallEvent = "3o68y3"
    private const val purchaseEvent = "4i2gl7"

    /**
     * Call this once before any track method, so that Adjust has its configuration and lifecycle
     * hooks in place.
     */
    fun initialize(application: BannersApplication) {
        val config = AdjustConfig(application.applicationContext, appToken,
            AdjustConfig.ENVIRONMENT_PRODUCTION, true)
        config.setSendInBackground(true)
        Adjust.onCreate(config)
        application.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * Sends the token held in paymentWallEvent.
     */
    fun trackRegistration() {
        trackEvent(paymentWallEvent)
    }

    fun trackQuestionnaireCompleted() {
        trackEvent(cancelPaymentWallEvent)
    }

    fun trackPartnerSiteOpened() {
        trackEvent(purchaseEvent)
    }

    /**
     * Builds a new event for each call, with only the token set and no revenue or parameters.
     */
    private fun trackEvent(eventToken: String) {
        val event = AdjustEvent(eventToken)
        Adjust.trackEvent(event)
    }
}
