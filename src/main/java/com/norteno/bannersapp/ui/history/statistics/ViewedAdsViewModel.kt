/*
 * Holds the viewed-ads result in a ResourceLiveData that outlives the fragment's view. First load,
 * refresh and paging all call the interactor with a page number and pass that page along, so
 * observers can tell whether to replace or append.
 */
package com.norteno.bannersapp.ui.history.statistics

import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.account.RecordsInteractor

class ViewedAdsViewModel : ViewModel() {

    /**
     * Resolved from Koin on first use, which happens at the first load.
     */
    private val interactor: RecordsInteractor by lazy {
        KoinHolder.koin.get<RecordsInteractor>()
    }

    private val historyLiveData = ResourceLiveData<List<AdsStatEntity>>()

    val items : ResourceLiveData<List<AdsStatEntity>>
        get() = historyLiveData

    fun loadIfEmpty() {
        // A null value means no load has been started.
        if (historyLiveData.value == null) {
            loadPage()
        }
    }

    fun refresh() {
        loadPage()
    }

    fun loadPage(page: Int = 1) {
        historyLiveData.load(interactor.queryAdsStats(page),page)
    }

}
