/*
 * Shared base for the app's screens: it wraps the base context through LocaleHelper, restarts the
 * app when the language changes, and turns server error maps into dialogs or screens. showErrors
 * checks the keys in a fixed order: the forced-update signal, then maintenance, then a plain
 * message, then the caller's fallback. Only one error dialog is tracked, so a new one replaces the
 * old one and onPause cancels it.
 */
package com.norteno.bannersapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.UrlLauncher
import com.norteno.bannersapp.unlock_service.UnlockService
import com.locale.helper.LocaleHelper
import com.styled.dialog.StyledDialog

import java.util.Locale

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * Kept so a second error dialog, or pausing the screen, can cancel the one that is showing;
     * the reference is not cleared afterwards.
     */
    private var errorDialog: AlertDialog? = null

    override fun attachBaseContext(newBase: Context) {
        // The base context is attached before onCreate, so the wrapped context is the one every
        // later resource lookup in the subclass goes through.
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    /**
     * Stops UnlockService, then closes this activity, rebuilds the app context with the new locale
     * and starts the restart intent.
     */
    open fun setLocale(locale: Locale) {
        LocaleHelper.setLocale(locale)
        stopService(Intent(applicationContext, UnlockService::class.java))
        finish()
        BannersApplication.updateAppContext()
        startActivity(BannersApplication.getRestartIntent())
    }

    open fun showErrors(errors: Map<String, String>?, fallback: ((Map<String, String>) -> Unit)? = null) {
        when {
            // Short-circuiting means handleSpecialResponse only sees a non-null map; when it
            // returns true, the forced update dialog is already up and no other key is read.
            errors == null || handleSpecialResponse(errors) -> {
                return
            }
            // Earlier branches win, so {"maintenance": "Back soon", "message": "x"} opens
            // MaintenanceActivity with "Back soon" and the message is ignored.
            errors.containsKey("maintenance") -> {
                val message = errors["maintenance"]!!
                MaintenanceActivity.launch(this, message)
                // Finishing means pressing back on the maintenance screen does not return to this
                // one.
                finish()
            }
            errors.containsKey("message") -> {
                showErrorDialog(errors["message"])
            }
            // A map with none of the known keys goes to fallback, or is dropped without feedback
            // when no fallback is given.
            fallback != null -> {
                fallback.invoke(errors)
            }
        }
    }

    /**
     * A null message shows the generic unknown-error text.
     */
    fun showErrorDialog(message: String?) {
        dismissErrorDialog()
        errorDialog = AlertDialog.Builder(this)
            .setTitle(R.string.error_dialog_title)
            .setMessage(message ?: getString(R.string.error_unknown))
            .setPositiveButton(R.string.close, null)
            .show()
    }

    fun handleSpecialResponse(errors: Map<String, String>?): Boolean {
        return when {
            errors == null -> false
            errors.containsKey("update_app") -> {
                showUpdateApp(forceUpdate = true)
                true
            }
            else -> false
        }
    }

    fun showMessage(message: String, onOk: (() -> Unit)?) {
        showMessageDialog(null, message, onOk)
    }

    fun showMessageDialog(title: String?, message: String, onOk: (() -> Unit)?) {
        StyledDialog(this)
            .setCancelable(false)
            .apply {
                title?.let { setTitle(it) }
            }
            .setMessage(message)
            .setPositiveButton(R.string.close, OkClickListener(onOk))
            .setButtonsColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .show()
    }

    /**
     * With forceUpdate the dialog cannot be cancelled, so pressing back or tapping outside does
     * not dismiss it.
     */
    fun showUpdateApp(forceUpdate: Boolean = false) {
        StyledDialog(this)
            .setCancelable(!forceUpdate)
            .setTitle(R.string.warning)
            .setMessage(R.string.update_app_description)
            .setPositiveButton(R.string.update) {
                UrlLauncher.openUrl(this, "https://play.google.com/store/apps/details?id=com.norteno.bannersapp")
            }
            .setNegativeButton(R.string.go_to_site) {
                UrlLauncher.openUrl(this, "https://vendor-home.example/")
            }
            .setButtonsColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .show()
    }

    private fun dismissErrorDialog() {
        errorDialog?.cancel()
    }

    /**
     * Adapts the optional callback to the dialog's click interface; when onOk is null, a click
     * does nothing here.
     */
    private class OkClickListener(private val onOk: (() -> Unit)?) : StyledDialog.OnPositiveClickListener {
        override fun onClick(view: View) {
            onOk?.invoke()
        }
    }

    override fun onPause() {
        super.onPause()
        dismissErrorDialog()
    }
}
