/*
 * Fetches the Maintenance model on the io scheduler and reduces it to its enable flag with
 * EnabledMapper. The resulting Boolean is emitted on the main thread, and the api comes from Koin
 * on first use.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.MaintenanceApi
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MaintenanceInteractor {

    private val api: MaintenanceApi by lazy {
        KoinHolder.koin.get<MaintenanceApi>()
    }

    fun checkMaintenance(): Single<Boolean> {
        return api.getMaintenance()
                .subscribeOn(Schedulers.io())
                .map(EnabledMapper)
                .observeOn(AndroidSchedulers.mainThread())
    }
}
