package com.norteno.bannersapp.ui.signin_problems

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.databinding.k
import androidx.lifecycle.t

import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.resource.StatusLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.domain.AuthInteractor

class SignInProblemsViewModel : t() {
    private val authInteractorLazy = lazy {
        KoinHolder.get().koinContext.get<AuthInteractor>()
    }
    private val validatorLazy = lazy { Validator() }

    private val authInteractor: AuthInteractor by authInteractorLazy
    private val validator: Validator by validatorLazy

    val activationResult = StatusLiveData()
    val resetResult = StatusLiveData()

    /**
     * -1 means no choice yet, and the radio bindings supply 1 or 2.
     */
    val problem = k(-1)

    /**
     * The field text is returned only when validator.validate accepts fieldState. Otherwise the
     * result is null, which makes callers stop.
     */
    fun getEmail(): String? {
        return if (validator.validate(fieldState)) {
            fieldState.text.b()!!
        } else {
            null
        }
    }

    /**
     * This is recomputed from problem, so it stays false until a radio button is checked.
     */
    val problemSelected = object : ObservableBoolean(problem) {
        override fun b(): Boolean {
            return problem.b() != -1
        }
    }

    val fieldState = FieldState()

    val titleRes = object : ObservableInt(problem) {
        override fun b(): Int {
            return when(problem.b()) {
                1 -> R.string.reset_password
                else -> R.string.resend_activation_link
            }
        }
    }

    fun submit() {
        val problemValue = problem.b() ?: return
        val email = getEmail() ?: return

        // Values other than 1 and 2 send no request.
        when (problemValue) {
            1 -> requestActivation(email)
            2 -> requestReset(email)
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
