/*
 * Checks a confirmation code with InputValidator and reports each failure through the LiveData
 * supplied by its owner.
 */
package com.norteno.bannersapp.ui.withdraw.confirm

import androidx.lifecycle.MutableLiveData
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.InputValidator

class ConfirmCodeValidator(private val validation: MutableLiveData<ValidationMessage>) {

    private val validator by lazy { InputValidator() }

    fun validateCode(confirmCode: String): Boolean {
        val valid = validator.isConfirmCodeValid(confirmCode)
        if (!valid) {
            // Only failures post a message, and setting value must happen on the main thread.
            validation.value = ValidationMessage(R.string.withdraw_code_length_error)
        }
        return valid
    }
}
