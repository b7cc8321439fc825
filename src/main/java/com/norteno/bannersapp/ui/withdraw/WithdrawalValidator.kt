/*
 * Validates a withdrawal form's wallet and amount, sets each failure as a ValidationError on the
 * given LiveData, and returns whether both passed, paired with the amount in hundredths. The
 * wallet is checked before the amount, so two errors can be set one after the other.
 */
package com.norteno.bannersapp.ui.withdraw

import androidx.lifecycle.MutableLiveData
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.InputValidator

class WithdrawalValidator(private val validation: MutableLiveData<ValidationError>) {
    private val validator by lazy { InputValidator() }

    fun validate(wallet: String, amount: String, balance: Long): Pair<Boolean, Int> {
        var hasError = false
        if (!validator.isWalletValid(wallet)) {
            hasError = true
            validation.value = ValidationError(ErrorField.WALLET, R.string.error_min_length_wallet_number)
        }

        val amountInt = parseAmount(amount, balance)
        if (amountInt == null) {
            hasError = true
        }

        // An invalid form still returns 0 as the amount, so callers must check the Boolean first.
        return !hasError to (amountInt ?: 0)
    }

    private fun parseAmount(amount: String, balance: Long): Int? {
        var amountInt = try {
            // This moves the decimal point two places, so "12.34" becomes 1234, and "1.239"
            // becomes 123 after truncation. Text that is not a number throws and is caught below.
            amount.toBigDecimal().movePointRight(2).toDouble().toInt()
        } catch (e: Exception) {
            validation.value = ValidationError(ErrorField.AMOUNT, R.string.error_validation_withdraw_amount)
            null
        }

        if (amountInt != null) {
            if (amountInt < BannersApplication.getIntegerResource(R.integer.withdrawAmountMin)) {
                validation.value = ValidationError(ErrorField.AMOUNT, R.string.error_validation_withdraw_amount)
                amountInt = null
            } else if (amountInt > BannersApplication.getIntegerResource(R.integer.withdrawAmountMax)) {
                validation.value = ValidationError(ErrorField.AMOUNT, R.string.error_validation_withdraw_amount_max)
                amountInt = null
            } else if (amountInt > balance) {
                validation.value = ValidationError(ErrorField.AMOUNT, R.string.dont_have_enough_money)
                amountInt = null
            }
        }

        return amountInt
    }
}
