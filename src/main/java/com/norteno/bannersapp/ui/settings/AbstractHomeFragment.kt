/*
 * Routes screen actions from settings fragments to the host activity through the Interaction
 * callbacks. The host is captured in onAttach and cleared in onDetach. Every helper calls it with
 * ?., so any helper used outside that window does nothing. showErrors also switches loading off
 * before it shows the errors.
 */
package com.norteno.bannersapp.ui.settings

import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import java.util.Locale

/**
 * Base class for the home fragments.
 * Keeps a reference to the host activity's [Interaction] and exposes navigation helpers.
 */
abstract class AbstractHomeFragment : Fragment() {

    interface Interaction {
        fun switchFragment(fragment: AbstractHomeFragment, resetStack: Boolean)
        fun setToolbar(toolbar: Toolbar)
        fun setLoading(loading: Boolean)
        fun onBackPressed()
        fun showErrors(errors: Map<String, String>?, callback: ((Map<String, String>) -> Unit)?)
        fun toggleDrawer()
        fun collapseOverlays()
        fun setLocale(locale: Locale)
        fun hideKeyboard()
    }

    /**
     * This is null before onAttach and after onDetach.
     */
    private var interaction: Interaction? = null

    /**
     * Loading is turned off first so a progress indicator does not stay visible under the error
     * display.
     */
    open fun showErrors(errors: Map<String, String>, callback: ((Map<String, String>) -> Unit)? = null) {
        setLoading(false)
        interaction?.showErrors(errors, callback)
    }

    open fun setLoading(loading: Boolean) {
        interaction?.setLoading(loading)
    }

    fun switchFragment(fragment: AbstractHomeFragment, resetStack: Boolean = false) {
        interaction?.switchFragment(fragment, resetStack)
    }

    fun setToolbar(toolbar: Toolbar) {
        interaction?.setToolbar(toolbar)
    }

    /**
     * Each helper ends with hideKeyboard so the keyboard does not stay open over the change
     * just made.
     */
    fun hideOverlays() {
        interaction?.collapseOverlays()
        interaction?.hideKeyboard()
    }

    fun handleBackPress() {
        interaction?.onBackPressed()
        interaction?.hideKeyboard()
    }

    fun onNavigationClicked() {
        interaction?.toggleDrawer()
        interaction?.hideKeyboard()
    }

    fun switchLocale(locale: Locale) {
        interaction?.setLocale(locale)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to an activity that lacks Interaction throws at attach time instead of failing
        // later on a helper call.
        if (context is Interaction) {
            interaction = context
        } else {
            throw IllegalArgumentException("Activity should implement AbstractHomeFragment.Interaction")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference means the fragment holds no reference to the activity once
        // detached.
        interaction = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
