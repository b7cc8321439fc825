/*
 * Holds one ad statistics record, loaded by id, and exposes display strings derived from it for
 * data binding. loadAd fills selectedAd once through RecordsInteractor. dateRange,
 * transactionDate, quantityText and amountText are each mapped from selectedAd, so all four follow
 * the record when it arrives.
 */
package com.norteno.bannersapp.ui.history.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.resource.map
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.account.RecordsInteractor
import java.text.SimpleDateFormat
import java.util.Locale

class ViewedAdDetailsViewModel : ViewModel() {

    /**
     * Resolved from Koin on first use, which is the first loadAd call.
     */
    private val interactor by lazy { KoinHolder.koin.get<RecordsInteractor>() }

    /**
     * Two-digit day, month and year joined by dots, in the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale.getDefault())

    val selectedAd: ResourceLiveData<AdsStatEntity> = ResourceLiveData()

    /**
     * Both period bounds are formatted the same way and joined with " - ".
     */
    val dateRange: LiveData<String> = selectedAd.map("") {

        "${dateFormat.format(it.dateFrom)} - ${dateFormat.format(it.dateTo)}"

    }

    val transactionDate: LiveData<String> = selectedAd.map("") {

        dateFormat.format(it.dateTransaction)

    }

    val quantityText: LiveData<String> = selectedAd.map("") {

        it.quantity.toString()

    }

    val amountText: LiveData<String> = selectedAd.map("") {

        // The amount is rendered with the FND currency pattern, matching the statistics list rows.
        AmountFormatter.formatWithPattern(it.amount, AmountFormatter.Currency.FND)

    }

    fun loadAd(id: String) {

        // Once a value is present, later calls are ignored, even ones with a different id.
        if (selectedAd.value == null) {
            selectedAd.load(interactor.findAdsStat(id))
        }

    }

}
