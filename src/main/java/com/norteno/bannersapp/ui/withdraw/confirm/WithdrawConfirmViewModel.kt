/*
 * Holds the confirmation state: one validation stream fed by ConfirmCodeValidator and two status
 * streams that track the confirm and resend calls to WithdrawService.
 */
package com.norteno.bannersapp.ui.withdraw.confirm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.account.WithdrawService
import com.norteno.bannersapp.data.resource.StatusLiveData
import com.norteno.bannersapp.di.KoinHolder

class WithdrawConfirmViewModel : ViewModel() {
    /**
     * Fetched lazily from the global Koin instance on first use.
     */
    private val withdrawInteractor by lazy { KoinHolder.koin.get<WithdrawService>() }
    private val validationLiveData = MutableLiveData<ValidationMessage>()
    private val validator by lazy { ConfirmCodeValidator(validationLiveData) }
    private val confirmResult = StatusLiveData()
    private val resendResult = StatusLiveData()

    val validationResult: LiveData<ValidationMessage>
            get() = validationLiveData

    val confirmResultLiveData: StatusLiveData
        get() = confirmResult

    val resendResultLiveData: StatusLiveData
        get() = resendResult

    fun confirmWithdraw(withdrawId: String, confirmCode: String) {
        // An invalid code only posts a validation message and never reaches the service; a valid
        // one is converted with toInt before it is sent.
        if (validator.validateCode(confirmCode)) {
            confirmResult.trackCompletable(withdrawInteractor.confirmWithdraw(withdrawId, confirmCode.toInt()))
        }
    }

    fun resendCode(withdrawId: String) {
        resendResult.trackCompletable(withdrawInteractor.createLetter(withdrawId))
    }
}
