/*
 * Full-screen notice opened when a server response reports maintenance. It shows the text passed
 * in through the intent, or a default string when none was given.
 */
package com.norteno.bannersapp.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.norteno.bannersapp.R

class MaintenanceActivity : BaseActivity() {

    companion object {
        private const val KEY_MESSAGE = "KEY_MESSAGE"

        /**
         * Takes a BaseActivity because showErrors calls it and then finishes the caller, so this
         * screen takes its place.
         */
        fun launch(activity: BaseActivity, message: String) {
            val intent = Intent(activity, MaintenanceActivity::class.java)
            intent.putExtra(KEY_MESSAGE, message)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance)
        findViewById<AppCompatTextView>(R.id.tvDescription).text = getMessage()
    }

    private fun getMessage(): String {
        return when {
            intent.hasExtra(KEY_MESSAGE) -> intent.getStringExtra(KEY_MESSAGE)
            else -> getString(R.string.maintenance)
        }
    }
}
