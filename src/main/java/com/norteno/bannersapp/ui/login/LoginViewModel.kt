/*
 * Holds the login screen state: maintenanceState from MaintenanceChecker, contentState from
 * auto-login, loginState from manual login and validationResults from LoginValidator. Auto-login
 * runs only after the maintenance check succeeds, and a manual login reaches AuthUseCase only
 * after validation passes.
 */
package com.norteno.bannersapp.ui.login

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norteno.bannersapp.account.AuthUseCase
import com.norteno.bannersapp.data.resource.DisposableViewModel
import com.norteno.bannersapp.data.resource.StatusLiveData
import com.norteno.bannersapp.data.resource.StatusLiveDataImpl
import com.norteno.bannersapp.di.KoinHolder

class LoginViewModel : DisposableViewModel() {

    private val authInteractor: AuthUseCase by lazy { KoinHolder.koin.get<AuthUseCase>() }

    val loginState = StatusLiveData()

    private val maintenanceData = StatusLiveDataImpl()
    val maintenanceState: StatusLiveData
        get() = maintenanceData
    /**
     * Writes into the private mutable holder; callers observe it only through the read-only
     * maintenanceState.
     */
    private val maintenanceChecker = MaintenanceChecker(maintenanceData)

    val contentState = StatusLiveData()

    private val validationState = MutableLiveData<ValidationError>()
    val validationResults: LiveData<ValidationError>
        get() = validationState
    private val validator: LoginValidator by lazy {
        LoginValidator(validationState)
    }

    fun login(username: String, password: String, rememberMe: Boolean) {
        if (!validator.validate(username, password)) return
        loginState.trackCompletable(authInteractor.login(username, password, rememberMe))
    }

    @SuppressLint("CheckResult")
    fun checkMaintenance() {
        // Any existing status, including loading or error, blocks a repeat check.
        if (maintenanceState.value != null) return
        maintenanceChecker.checkMaintenance(
            onDisposable = { addDisposable(it) },
            onShowContent = {
                if (contentState.value == null) {
                    contentState.trackCompletable(authInteractor.autoLogin(), clearOnFinish = false)
                }
            }
        )
    }
}
