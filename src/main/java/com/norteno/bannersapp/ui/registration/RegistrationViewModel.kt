package com.norteno.bannersapp.ui.registration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.data.models.Registration
import com.norteno.bannersapp.data.resource.StatusLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.account.AuthUseCase
import java.util.Date

/**
 * Shared ViewModel across all registration steps.
 * The step fragments obtain it from the activity, so they share one instance.
 */
class RegistrationViewModel : ViewModel() {

    /**
     * This is resolved lazily on first use, so the Koin context must be ready by the first submit,
     * not when the view model is built.
     */
    private val interactor: AuthUseCase by lazy {
        KoinHolder.koin.get<AuthUseCase>()
    }

    /**
     * This stays null until ensureRegistration. While it is null, the validate methods still
     * return their result but store nothing.
     */
    private val registrationData = MutableLiveData<Registration?>()

    /**
     * This holds a single error at a time, shared by every step.
     */
    private val errors = MutableLiveData<ValidationError?>()

    // Validator receives the errors LiveData
    private val validator: RegistrationValidator by lazy { RegistrationValidator(errors) }

    val registrationStatus = StatusLiveData()

    // ── Public API ────────────────────────────────────────────────────────────

    fun getRegistrationData(): LiveData<Registration?> = registrationData
    fun getErrors(): LiveData<ValidationError?> = errors

    fun ensureRegistration() {
        // A new Registration is made only when none exists, so data from earlier steps survives
        // repeated calls.
        if (registrationData.value == null) registrationData.setValue(Registration())
    }

    fun setReferralCode(referralCode: String) {
        // This is ignored before ensureRegistration.
        registrationData.value?.apply { referral = referralCode }
    }

    fun clearErrors() = errors.setValue(null)

    /**
     * Validates the account fields. Stores them into registrationData when valid.
     * Returns true if all fields are valid.
     */
    fun validateAccount(username: String, password: String, passwordConfirm: String, email: String): Boolean {
        // The validator's result is returned unchanged, and fields are stored only when it is
        // true. passwordConfirm is checked but never stored.
        return validator.validateAccount(username, password, passwordConfirm, email).also { valid ->
            if (valid) {
                errors.setValue(null)
                registrationData.value?.apply {
                    this.username   = username
                    this.password   = password
                    this.email      = email
                }
            }
        }
    }

    /**
     * Validates step-2 fields (personal). Stores them into registrationData when valid.
     * [dateOfBirth] is null when the date field is empty.
     */
    fun validatePersonal(
        firstName: String,
        lastName : String,
        dateOfBirth: Date?,
        referralCode: String
    ): Boolean {
        return validator.validatePersonal(firstName, lastName, dateOfBirth).also { valid ->
            if (valid) {
                errors.setValue(null)
                registrationData.value?.apply {
                    this.firstName  = firstName
                    this.lastName   = lastName
                    this.dateOfBirth= dateOfBirth
                    // An empty code is stored as null, so "" becomes null while "ABC" is kept.
                    this.referral   = referralCode.ifEmpty { null }
                }
            }
        }
    }

    /**
     * Validates step-3 fields (terms).
     */
    fun validateTerms(term1: Boolean, term2: Boolean): Boolean =
        validator.validateTerms(term1, term2).also { valid -> if (valid) errors.setValue(null) }

    /**
     * Submits the collected registration through the interactor and tracks it in [registrationStatus].
     * Does nothing when no registration data exists.
     */
    fun submitRegistration() {
        // Nothing is submitted before ensureRegistration.
        val reg = registrationData.value ?: return
        // The result is kept: a field error is shown again by the step the user is sent back to.
        registrationStatus.trackCompletable(interactor.register(reg), clearOnFinish = false)
    }
}
