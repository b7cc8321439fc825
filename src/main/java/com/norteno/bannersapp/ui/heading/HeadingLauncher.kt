/*
 * Starts HeadingActivity for a HeadingType and reads its arguments back on the other side. launch
 * turns the type into Values through HeadingValuesFactory and packs them under one intent extra.
 * getValues unpacks the same key.
 */
package com.norteno.bannersapp.ui.heading

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

object HeadingLauncher {

    fun getValues(activity: HeadingActivity): Values? {
        return if (activity.intent.hasExtra("EXTRA_VALUES")) {
            activity.intent.getParcelableExtra("EXTRA_VALUES")
        } else {
            null
        }
    }

    /**
     * owner is typed Any, so anything other than an AppCompatActivity or a Fragment is ignored
     * without starting anything.
     */
    fun launch(owner: Any, type: HeadingType, requestCode: Int? = null) {
        if (owner is AppCompatActivity) {
            startFromActivity(owner, HeadingValuesFactory.valuesFor(type), requestCode)
        } else if (owner is Fragment) {
            startFromFragment(owner, HeadingValuesFactory.valuesFor(type), requestCode)
        }
    }

    private fun startFromActivity(activity: AppCompatActivity, values: Values, requestCode: Int?) {
        val intent = createIntent(activity, values)

        // Only a non-null requestCode gives the caller a result back through onActivityResult.
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }

    private fun startFromFragment(fragment: Fragment, values: Values, requestCode: Int?) {
        // A fragment that is not attached to a context returns silently.
        val context = fragment.context ?: return
        val intent = createIntent(context, values)

        if (requestCode != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            fragment.startActivity(intent)
        }
    }

    private fun createIntent(context: Context, values: Values): Intent {
        return Intent(context, HeadingActivity::class.java).apply {
            // This key must match the one getValues checks.
            putExtra("EXTRA_VALUES", values)
        }
    }
}
