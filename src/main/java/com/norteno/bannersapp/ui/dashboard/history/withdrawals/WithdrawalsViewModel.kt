/*
 * Holds the withdrawal history for WithdrawalsFragment and loads it page by page through a
 * RecordsInteractor, which is taken from Koin on first use.
 */
package com.norteno.bannersapp.ui.dashboard.history.withdrawals

import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.account.RecordsInteractor

class WithdrawalsViewModel : ViewModel() {
    private val interactor: RecordsInteractor by lazy {
        KoinHolder.koin.get<RecordsInteractor>()
    }
    val withdrawals = ResourceLiveData<List<WithdrawEntity>>()

    fun loadIfEmpty() {
        // This loads only while the data holds no value, so repeated visibility calls do not fetch
        // again.
        if (withdrawals.value == null) {
            loadPage()
        }
    }

    fun reload() = loadPage()

    fun loadPage(page: Int = 1) {
        withdrawals.load(interactor.queryWithdrawals(page), page)
    }
}
