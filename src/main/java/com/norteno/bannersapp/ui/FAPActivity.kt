/*
 * Screen with one button that opens an external partner site and records that with AdjustTracker
 * only if the launch succeeded.
 */
package com.norteno.bannersapp.ui

import android.os.Bundle

import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.UrlLauncher
import com.norteno.bannersapp.analytics.AdjustTracker
import com.norteno.bannersapp.widgets.ButtonView

class FAPActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fap)
        findViewById<ButtonView>(R.id.btnSite).setOnButtonClickListener {
            val success = UrlLauncher.openUrl(this, "https://partner-site.example/")
            // openUrl's result gates tracking, so a failed launch is not counted.
            if (success) {
                AdjustTracker.trackPartnerSiteOpened()
            }
        }
    }
}
