/*
 * Checks the registration form in three groups: account details, personal details and terms. Each
 * check that fails posts one ValidationError naming the field and its message resource. Later
 * checks still run, so one call can post several errors, and the LiveData ends holding the last
 * one.
 */
package com.norteno.bannersapp.ui.registration

import androidx.lifecycle.MutableLiveData

import com.norteno.bannersapp.R
import com.norteno.bannersapp.ui.registration.RegistrationField.*
import com.norteno.bannersapp.banner.InputValidator

import java.util.Date

/**
 * Failed checks go to validation.setValue as ValidationError values, and each validate method also
 * returns whether all its checks passed.
 */
class RegistrationValidator(private val validation: MutableLiveData<ValidationError?>) {

    /**
     * Created on first use and shared by the account and personal checks.
     */
    private val validator: InputValidator by lazy { InputValidator() }

    /**
     * All four checks run on every call; for example, a short username plus mismatched passwords
     * posts USERNAME then PASSWORD_CONFIRM and returns false.
     */
    fun validateAccount(username: String, password: String, passwordConfirm: String, email: String): Boolean {
        var isValid = true

        if (!validator.isUsernameValid(username)) {
            validation.setValue(ValidationError(USERNAME, R.string.error_min_length_username))
            isValid = false
        }
        if (!validator.isPasswordValid(password)) {
            validation.setValue(ValidationError(PASSWORD, R.string.error_password_regulation))
            isValid = false
        }
        // Plain string equality, so this fails even when the password passed its own check.
        if (password != passwordConfirm) {
            validation.setValue(ValidationError(PASSWORD_CONFIRM, R.string.passwords_dont_match))
            isValid = false
        }
        if (!validator.isEmailValid(email)) {
            validation.setValue(ValidationError(EMAIL, R.string.email_is_not_valid))
            isValid = false
        }

        return isValid
    }

    fun validatePersonal(firstName: String, lastName: String, date: Date?): Boolean {
        var isValid = true

        if (!validator.isFirstNameValid(firstName)) {
            validation.setValue(ValidationError(FIRST_NAME, R.string.error_min_length_first_name))
            isValid = false
        }
        if (!validator.isLastNameValid(lastName)) {
            validation.setValue(ValidationError(LAST_NAME, R.string.error_min_length_last_name))
            isValid = false
        }
        // Only the presence of a date is checked here, not its range.
        if (date == null) {
            validation.setValue(ValidationError(DATE_OF_BIRTH, R.string.this_field_is_required))
            isValid = false
        }

        return isValid
    }

    /**
     * Both boxes must be checked, and each unchecked one posts its own required-field error.
     */
    fun validateTerms(termsOne: Boolean, termsTwo: Boolean): Boolean {
        var isValid = true

        if (!termsOne) {
            validation.setValue(ValidationError(TERMS_AND_COND_1, R.string.this_field_is_required))
            isValid = false
        }
        if (!termsTwo) {
            validation.setValue(ValidationError(TERMS_AND_COND_2, R.string.this_field_is_required))
            isValid = false
        }

        return isValid
    }
}
