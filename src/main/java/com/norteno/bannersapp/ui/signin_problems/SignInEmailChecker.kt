/*
 * Checks a form field's email text with InputValidator, sets an error string resource on the field
 * or clears it, and returns whether the email passed.
 */
package com.norteno.bannersapp.ui.signin_problems

import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.InputValidator

class SignInEmailChecker {

    /**
     * Built on the first validate call through ValidatorFactory.
     */
    private val validator: InputValidator by lazy(ValidatorFactory)

    private object ValidatorFactory : Function0<InputValidator> {

        private fun createValidator(): InputValidator = InputValidator()

        override fun invoke() = createValidator()
    }

    fun validate(emailField: FieldState): Boolean {
        val isEmailValid = validator.isEmailValid(emailField.text.get() ?: "")
        if (isEmailValid)
            emailField.error.set(null)
        else
            emailField.error.set(R.string.email_is_not_valid)
        return isEmailValid
    }
}
