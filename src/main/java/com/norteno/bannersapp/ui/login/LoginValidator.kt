/*
 * Checks login input with InputValidator, posts a ValidationError to the shared LiveData for each
 * failing field and returns true only when both fields pass.
 */
package com.norteno.bannersapp.ui.login

import androidx.lifecycle.MutableLiveData
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.InputValidator

class LoginValidator(
    private val validation: MutableLiveData<ValidationError>
) {

    private val validator: InputValidator by lazy {
        InputValidator()
    }

    // Field ids: 1 = username, 2 = password
    fun validate(username: String, password: String): Boolean {
        var isValid = true
        if (!validator.isUsernameValid(username)) {
            validation.value =
                ValidationError(1, R.string.error_min_length_empty)
            isValid = false
        }

        // Checked even after a username failure so both fields are reported in one call; the
        // LiveData then keeps the password error as its latest value.
        if (!validator.isPasswordValid(password, true)) {
            validation.value =
                ValidationError(2, R.string.error_min_length_empty)
            isValid = false
        }

        return isValid
    }
}
