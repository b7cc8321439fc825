/*
 * Holds the transactions tab's data and loads it page by page from RecordsInteractor into a
 * ResourceLiveData, which delivers each result together with its page number.
 */
package com.norteno.bannersapp.ui.history.transactions

import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.account.RecordsInteractor
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder

class TransactionsViewModel : ViewModel() {
    /**
     * The interactor is resolved from the Koin container on first use, not when the view model is
     * constructed.
     */
    private val interactor: RecordsInteractor by lazy { KoinHolder.koin.get<RecordsInteractor>() }

    val transactions = ResourceLiveData<List<TransactionEntity>>()

    fun loadTransactions(page: Int = 1) {
        transactions.load(interactor.queryTransactions(page), page)
    }

    fun loadIfEmpty() {
        // Loads page 1 only while the live data has no value yet.
        if (transactions.value == null) loadTransactions()
    }

    fun reload() {
        // This is the same as loading page 1, which the fragment treats as a full replacement.
        loadTransactions()
    }
}
