/*
 * Holds the affiliate tree as ResourceLiveData and starts a load from AffiliatesUseCase only while
 * no value is held, so repeated loadAffiliates calls reuse the existing result.
 */
package com.norteno.bannersapp.ui.affiliates

import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.account.AffiliatesUseCase
import com.norteno.bannersapp.data.models.Affiliate
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder

class AffiliatesViewModel : ViewModel() {

    private val interactor: AffiliatesUseCase by lazy { KoinHolder.koin.get<AffiliatesUseCase>() }

    val affiliates = ResourceLiveData<Affiliate>()

    fun loadAffiliates() {
        if (affiliates.value == null) {
            affiliates.load(interactor.loadAffiliates())
        }
    }

}
