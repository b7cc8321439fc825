package com.norteno.bannersapp.ui.affiliates

import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.account.AffiliatesUseCase as AffiliatesInteractor
import com.norteno.bannersapp.data.models.Affiliate
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder

class AffiliatesViewModel : ViewModel() {

    private val interactor: AffiliatesInteractor by lazy { KoinHolder.koin.get<AffiliatesInteractor>() }

    val affiliates = ResourceLiveData<Affiliate>()

    fun loadAffiliates() {
        // Loads only once, so a re-created view reuses the value already held instead of fetching
        // again.
        if (affiliates.value == null) {
            affiliates.load(interactor.loadAffiliates())
        }
    }

}
