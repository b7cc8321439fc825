/*
 * Holds the withdraw screen's state as LiveData and turns the fragment's calls into service
 * requests. loadBalance must run first, because updateMaxAmount and submitWithdraw both read the
 * loaded balance and fall back to 0 when it is missing. Amount input is converted to a preview on
 * every change, while a submission goes through WithdrawalValidator before WithdrawService is
 * called.
 */
package com.norteno.bannersapp.ui.withdraw

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.account.UserService
import com.norteno.bannersapp.account.WithdrawService
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.data.resource.SimpleResourceLiveData
import com.norteno.bannersapp.di.KoinHolder

class WithdrawViewModel : ViewModel() {

    private val withdrawInteractor by KoinHolder.inject<WithdrawService>()
    private val userInteractor by KoinHolder.inject<UserService>()

    // ── Balance ───────────────────────────────────────────────────────────────
    private val balance = ResourceLiveData<Long>()

    val balanceLiveData: ResourceLiveData<Long>
        get() = balance

    // ── Max amount ────────────────────────────────────────────────────────────
    private val maxAmount = MutableLiveData<Long?>()
    val maxAmountLiveData: LiveData<Long?>
        get() = maxAmount

    // ── Amount cents ──────────────────────────────────────────────────────────
    private val amountCents = MutableLiveData<Long?>()
    val amountCentsLiveData: LiveData<Long?>
        get() = amountCents

    // ── Withdraw request ──────────────────────────────────────────────────────
    private val withdrawResult = SimpleResourceLiveData<WithdrawEntity>()

    val withdrawResultLiveData: ResourceLiveData<WithdrawEntity>
        get() = withdrawResult

    // ── Field validation errors ───────────────────────────────────────────────
    private val fieldErrors = MutableLiveData<ValidationError>()
    val fieldErrorsLiveData: LiveData<ValidationError>
        get() = fieldErrors

    // ── Validator (lazy) ──────────────────────────────────────────────────────
    private val validator: WithdrawalValidator by lazy {
        // Built on first submit and handed fieldErrors, the LiveData the fragment observes for
        // per-field messages.
        WithdrawalValidator(fieldErrors)
    }

    // ── Public actions ────────────────────────────────────────────────────────

    fun loadBalance() {
        // The fragment's max-amount observer skips null, so this reset does not touch the amount
        // field.
        maxAmount.value = null
        balance.load(userInteractor.getUserAmount())
    }

    fun updateMaxAmount() {
        val current = balance.value?.data ?: 0L
        val max = BannersApplication.getIntegerResource(R.integer.withdrawAmountMax)
        // Takes the smaller of balance and the configured cap: balance 5000 with cap 1000 gives
        // 1000, and without a loaded balance the result is 0.
        maxAmount.value = if (current > max) max.toLong() else current
    }

    fun onAmountChanged(input: String) {
        // Any parse or conversion failure clears the preview
        val result = try {
            // Empty or non-numeric text throws here and falls into the catch.
            val amount = input.toDouble()
            // Moving the point two places turns the text into hundredths, so "12.34" gives 1234;
            // toLong truncates extra digits, so "1.239" gives 123.
            AmountFormatter.convertFndToFto(input.toBigDecimal().movePointRight(2).toLong())
        } catch (e: Exception) {
            null
        }

        amountCents.value = result
    }

    fun submitWithdraw(wallet: String, amountStr: String) {
        val availableBalance = balance.value?.data ?: 0L
        // validate returns whether the input passed plus the amount to send, so the request uses
        // validatedAmount rather than the raw string.
        val (isValid, validatedAmount) = validator.validate(wallet, amountStr, availableBalance)
        if (isValid) {
            withdrawResult.load(withdrawInteractor.requestWithdraw(wallet, validatedAmount))
        }
    }

    fun clearWithdrawResult() {
        // Setting null drops the delivered result; the fragment calls this right after opening the
        // confirm screen.
        withdrawResult.value = null
    }

}
