/*
 * Holds the sign-in problems form state: the chosen problem number, the email field, and the
 * values the layout derives from them. submit checks the chosen problem and the email, then calls
 * the reset or activation request on the auth use case. The result is tracked in resetResult or
 * activationResult for the activity to observe.
 */
package com.norteno.bannersapp.ui.signin_problems

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.resource.StatusLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.account.AuthUseCase

class SignInProblemsViewModel : ViewModel() {
    /**
     * The use case is fetched from KoinHolder only on first use, through the delegate below.
     */
    private val authInteractorLazy = lazy {
        KoinHolder.koin.get<AuthUseCase>()
    }
    private val validatorLazy = lazy { SignInEmailChecker() }

    private val authInteractor: AuthUseCase by authInteractorLazy
    private val validator: SignInEmailChecker by validatorLazy

    val activationResult = StatusLiveData()
    val resetResult = StatusLiveData()

    /**
     * -1 means nothing chosen; the radio bindings store 1 for reset and 2 for activation.
     */
    val problem = ObservableField(-1)

    fun getEmail(): String? {
        return if (validator.validate(fieldState)) {
            fieldState.text.get()!!
        } else {
            null
        }
    }

    /**
     * Passing problem as a dependency makes this notify whenever problem changes, so bound views
     * read it again.
     */
    val problemSelected = object : ObservableBoolean(problem) {
        override fun get(): Boolean {
            return problem.get() != -1
        }
    }

    val fieldState = FieldState()

    val titleRes = object : ObservableInt(problem) {
        override fun get(): Int {
            return when(problem.get()) {
                1 -> R.string.reset_password
                else -> R.string.resend_activation_link
            }
        }
    }

    fun submit() {
        val problemValue = problem.get() ?: return
        val email = getEmail() ?: return

        // Any other value, such as -1, sends no request even after the email passed validation.
        when (problemValue) {
            1 -> requestReset(email)
            2 -> requestActivation(email)
        }
    }

    private fun requestActivation(email: String) {
        activationResult.trackCompletable(
                authInteractor.resendActivation(email)
        )
    }

    private fun requestReset(email: String) {
        resetResult.trackCompletable(
                authInteractor.resetPassword(email)
        )
    }

}
