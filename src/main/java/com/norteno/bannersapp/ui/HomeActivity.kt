/*
 * Main screen after sign-in: it holds a navigation drawer and a fragment container, and acts as
 * the Interaction through which home fragments control the toolbar, drawer, loading overlay and
 * navigation. A drawer item replaces the container with a new root fragment and clears the back
 * stack, while fragments can push overlays onto the stack through switchFragment. On creation it
 * starts an update check whose subscriptions live in compositeDisposable and are cleared on each
 * onStop.
 */
package com.norteno.bannersapp.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager

import com.google.android.material.navigation.NavigationView
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.KeyboardHelper
import com.norteno.bannersapp.update.UpdateChecker
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.ui.affiliates.AffiliatesFragment
import com.norteno.bannersapp.ui.dashboard.DashboardFragment
import com.norteno.bannersapp.ui.invite.InviteFriendsFragment
import com.norteno.bannersapp.ui.personal_info.PersonalInfoFragment
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.ui.settings.AdsIntensityFragment
import com.norteno.bannersapp.ui.settings.ChangeLanguageFragment
import com.norteno.bannersapp.ui.settings.FollowUsFragment
import com.norteno.bannersapp.ui.settings.HelpCenterFragment
import com.norteno.bannersapp.widgets.LoadingView

import io.reactivex.disposables.CompositeDisposable

class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, AbstractHomeFragment.Interaction {

    /**
     * Lazy, so the container is first built in subscribeToEvents during onCreate.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        findViewById<NavigationView>(R.id.navView).setNavigationItemSelectedListener(this)
        // Header 0 is the drawer header; the username is read from preferences once, at creation.
        findViewById<NavigationView>(R.id.navView).getHeaderView(0)
            .findViewById<AppCompatTextView>(R.id.tvUsername).text = AppPreferences.getUsername()
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                // Hide the keyboard as soon as the user starts dragging the drawer
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    hideKeyboard()
                }
            }
        })
        // After recreation the fragment manager restores the previous fragment, so the dashboard
        // is added only when the container is empty; otherwise it would replace the restored
        // screen.
        if (supportFragmentManager.findFragmentById(R.id.fragmentsContainer) == null) {
            findViewById<NavigationView>(R.id.navView).setCheckedItem(R.id.nav_dashboard)
            navigateTo(R.id.nav_dashboard)
        }
        subscribeToEvents()
    }

    override fun onBackPressed() {
        // Back always hides the loading overlay first, whether it then closes the drawer, pops an
        // overlay or leaves the screen.
        setLoading(false)
        when {
            findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START) -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
            }
            else -> {
                when {
                    // Popping after state is saved would throw, so in that case, or when no
                    // overlays are left, the default back handling runs instead.
                    !supportFragmentManager.isStateSaved && supportFragmentManager.backStackEntryCount > 0 -> {
                        supportFragmentManager.popBackStack()
                    }
                    else -> {
                        super.onBackPressed()
                    }
                }
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        navigateTo(item.itemId)
        // Returning true shows the tapped item as the selected one in the drawer.
        return true
    }

    override fun setLoading(visible: Boolean) {
        findViewById<LoadingView>(R.id.loadingView).setLoadingVisible(visible)
    }

    override fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    override fun toggleDrawer() {
        when {
            findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START) -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
            }
            else -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
            }
        }
    }

    override fun collapseOverlays() {
        setLoading(false)
        // Pops every back stack entry, which removes the overlays pushed by switchFragment so the
        // root screen shows.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun hideKeyboard() {
        KeyboardHelper.hideKeyboard(this)
    }

    /**
     * Routes every screen change: resetStack true makes the fragment a new root, false pushes it
     * as an overlay. Example: Dashboard as root, then switchFragment(X, false) leaves one back
     * stack entry, and back pops it to show Dashboard again.
     */
    override fun switchFragment(fragment: AbstractHomeFragment, resetStack: Boolean) {
        when {
            // A commit after state is saved would throw, so the request is dropped, not deferred.
            supportFragmentManager.isStateSaved -> {
                return
            }
            else -> {
                setLoading(false)
                if (resetStack) {
                    // Both the pop and the commit below are queued in order, so the new root is
                    // added after the old stack is cleared.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .also {
                        if (!resetStack) {
                            it.addToBackStack(null)
                        }
                    }
                    .replace(R.id.fragmentsContainer, fragment)
                    .commit()
                // Opening the invite screen from inside another screen still highlights its drawer
                // item; other fragments leave the checked item as it was.
                if (fragment is InviteFriendsFragment) {
                    findViewById<NavigationView>(R.id.navView).setCheckedItem(R.id.nav_invite)
                }
                hideKeyboard()
            }
        }
    }

    /**
     * Drawer ids map to root screens, except two: one starts FAPActivity on top and one logs out
     * and restarts through BannersApplication. Unknown ids do nothing.
     */
    private fun navigateTo(@IdRes id: Int) {
        when (id) {
            R.id.nav_dashboard -> switchFragment(DashboardFragment.create(), true)
            R.id.nav_intensity -> switchFragment(AdsIntensityFragment.newInstance(), true)
            R.id.nav_invite -> switchFragment(InviteFriendsFragment.newInstance(), true)
            R.id.nav_profile -> switchFragment(PersonalInfoFragment.newInstance(), true)
            R.id.nav_language -> switchFragment(ChangeLanguageFragment.newInstance(), true)
            R.id.nav_help_center -> switchFragment(HelpCenterFragment.newInstance(), true)
            R.id.nav_follow_us -> switchFragment(FollowUsFragment.newInstance(), true)
            R.id.nav_structure -> switchFragment(AffiliatesFragment.newInstance(), true)
            R.id.nav_goto -> startActivity(Intent(this, FAPActivity::class.java))
            R.id.nav_logout -> BannersApplication.logoutAndRestart()
        }
    }

    private fun subscribeToEvents() {
        val showUpdateApp = { showUpdateApp() }
        // The message id is saved only when the user closes the dialog, so dismissing it by
        // other means leaves it unrecorded.
        val showMessage = { messageId: Long, title: String?, message: String? ->
            showMessageDialog(title, message.orEmpty()) {
                UpdateChecker.saveLastMessageId(messageId)
            }
        }
        // Runs once per onCreate; its subscriptions go into compositeDisposable, so onStop cancels
        // them if they are still pending.
        UpdateChecker.checkForUpdate(compositeDisposable, showUpdateApp, showMessage)
    }

    override fun onStop() {
        super.onStop()
        // clear rather than dispose, so the container can still accept new subscriptions
        // afterwards.
        compositeDisposable.clear()
    }
}
