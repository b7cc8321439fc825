package com.norteno.bannersapp.ui.registration

import androidx.lifecycle.o

import com.norteno.bannersapp.R
import com.norteno.bannersapp.ui.registration.RegistrationField.*
import com.norteno.bannersapp.utils.Validator

import java.util.Date

/**
 * Failed checks go to validation.b as ValidationError values, and each validate method also
 * returns whether all its checks passed.
 */
class RegistrationValidator(private val validation: o<ValidationError>) {

    private val validatorLazy = lazy { Validator() }

    private val validator: Validator by validatorLazy

    /**
     * Every check runs even after one fails, so each bad field gets its own error, not just the
     * first.
     */
    fun validateAccount(username: String, password: String, passwordConfirm: String, email: String): Boolean {
        var isValid = true

        if (!validator.isUsernameValid(username)) {
            validation.b(ValidationError(USERNAME, R.string.error_min_length_username))
            isValid = false
        }
        if (!validator.isPasswordValid(password)) {
            validation.b(ValidationError(PASSWORD, R.string.error_password_regulation))
            isValid = false
        }
        // The strings are compared exactly, with no trimming, so "abc" and "abc " do not match.
        if (password != passwordConfirm) {
            validation.b(ValidationError(PASSWORD_CONFIRM, R.string.passwords_dont_match))
            isValid = false
        }
        if (!validator.isEmailValid(email)) {
            validation.b(ValidationError(EMAIL, R.string.email_is_not_valid))
            isValid = false
        }

        return isValid
    }

    fun validatePersonal(firstName: String, lastName: String, date: Date?): Boolean {
        var isValid = true

        if (!validator.isFirstNameValid(firstName)) {
            validation.b(ValidationError(FIRST_NAME, R.string.error_min_length_first_name))
            isValid = false
        }
        if (!validator.isLastNameValid(lastName)) {
            validation.b(ValidationError(LAST_NAME, R.string.error_min_length_last_name))
            isValid = false
        }
        // Only presence is checked, so any non-null date passes.
        if (date == null) {
            validation.b(ValidationError(DATE_OF_BIRTH, R.string.this_field_is_required))
            isValid = false
        }

        return isValid
    }

    fun validateTerms(termsOne: Boolean, termsTwo: Boolean): Boolean {
        var isValid = true

        if (!termsOne) {
            validation.b(ValidationError(TERMS_AND_COND_1, R.string.this_field_is_required))
            isValid = false
        }
        if (!termsTwo) {
            validation.b(ValidationError(TERMS_AND_COND_2, R.string.this_field_is_required))
            isValid = false
        }

        return isValid
    }
}
