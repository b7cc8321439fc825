/*
 * Completes a login for a LoginActivity. It loads the stored user through UserService, and on
 * success it broadcasts a login event, opens the next screen, may open the intro and finishes the
 * activity; a failure goes to the activity's error dialog. The activity and the disposable
 * container are held weakly, so a result that arrives after either is collected is dropped or left
 * untracked, and the request does not keep them alive.
 */
package com.norteno.bannersapp.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norteno.bannersapp.LoginReceiver
import com.norteno.bannersapp.account.UserService
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.ui.HomeActivity
import com.norteno.bannersapp.ui.intro.IntroActivity
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireActivity
import com.norteno.bannersapp.unlock_service.UnlockService
import com.norteno.bannersapp.unlock_service.UnlockServiceController
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class LoginPresenter(
    activity: LoginActivity,
    compositeDisposable: CompositeDisposable
) {

    /**
     * Weak so a pending request does not keep the activity alive; every use goes through get() and
     * skips the work when it returns null.
     */
    private val activityRef = WeakReference(activity)
    private val disposablesRef = WeakReference(compositeDisposable)

    private val userInteractor: UserService by lazy { KoinHolder.koin.get<UserService>() }

    @SuppressLint("CheckResult")
    fun login() {
        // The subscription is added to the shared container so disposing that container cancels
        // the request; if the container has already been collected, the request runs untracked.
        userInteractor.getUserDB()
            .doOnSubscribe { disposable -> disposablesRef.get()?.add(disposable) }
            .subscribe({ user ->
                activityRef.get()?.apply {
                    sendLoginBroadcast(this)
                    routeAfterLogin(this, user)
                    // Started after the route target, so the intro is launched on top of the
                    // questionnaire or home screen.
                    showIntroIfNeeded(this)
                    finish()
                }
            }, { error ->
                activityRef.get()?.showErrorDialog(error.message)
            })
    }

    private fun sendLoginBroadcast(activity: LoginActivity) {
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(LoginReceiver.newLoginIntent())
    }

    private fun routeAfterLogin(activity: LoginActivity, user: UserEntity) {
        if (user.showQuestionnaire()) {
            activity.startActivity(
                QuestionnaireActivity.createIntent(
                    activity,
                    user.isBirthDateInValid
                )
            )
            // Questionnaire users skip both the unlock service start and HomeActivity.
            return
        }

        // The service starts only when all three hold: switched on, not already running, and overlay
        // permission granted.
        if (AppPreferences.isServiceEnabled() &&
            !UnlockServiceController.isServiceRunning() &&
            UnlockServiceController.canDrawOverlays(activity)
        ) {
            activity.startService(Intent(activity, UnlockService::class.java))
        }
        activity.startActivity(Intent(activity, HomeActivity::class.java))
    }

    private fun showIntroIfNeeded(activity: LoginActivity) {
        if (!AppPreferences.isIntroShown() || !AppPreferences.isTermsAccepted()) {
            activity.startActivity(Intent(activity, IntroActivity::class.java))
            // Marked shown even when terms are still unaccepted, so the intro reopens on each
            // login until isTermsAccepted returns true.
            AppPreferences.setIntroShown()
        }
    }

}
