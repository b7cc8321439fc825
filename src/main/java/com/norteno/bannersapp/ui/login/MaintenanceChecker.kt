/*
 * Runs the maintenance request and reports its progress as LoadStatus values in the given holder:
 * loading on subscribe, then success or error. onShowContent is invoked only when the check
 * returns false, and the subscription is passed to onDisposable so the caller owns its cleanup.
 */
package com.norteno.bannersapp.ui.login

import android.annotation.SuppressLint
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.account.MaintenanceInteractor
import com.norteno.bannersapp.data.ErrorMapper
import com.norteno.bannersapp.data.exceptions.MaintenanceException
import com.norteno.bannersapp.data.exceptions.NoInternetException
import com.norteno.bannersapp.data.resource.LoadStatus
import com.norteno.bannersapp.data.resource.StatusLiveDataImpl
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.disposables.Disposable

class MaintenanceChecker(
    private val maintenanceData: StatusLiveDataImpl
) {

    private val maintenanceInteractor: MaintenanceInteractor by lazy {
        KoinHolder.koin.get<MaintenanceInteractor>()
    }

    @SuppressLint("CheckResult")
    fun checkMaintenance(
        onDisposable: (Disposable) -> Unit,
        onShowContent: () -> Unit
    ) {
        maintenanceInteractor.checkMaintenance()
            .doOnSubscribe {
                // The subscription is handed out before loading is posted, so the caller can
                // dispose of the request from the moment the loading status appears.
                onDisposable.invoke(it)
                maintenanceData.setValue(LoadStatus.loading())
            }
            .subscribe({ isMaintenance ->
                if (isMaintenance) {
                    val errorMessages =
                        ErrorMapper.getErrorMessages(MaintenanceException())
                    maintenanceData.setValue(LoadStatus.error(errorMessages))
                } else {
                    maintenanceData.setValue(LoadStatus.success())
                    onShowContent.invoke()
                }
            }, {
                // A failed request while online is shown as maintenance; the no-internet message
                // appears only when there is no connection.
                val errorMessages = if (BannersApplication.isNetworkConnected()) {
                    ErrorMapper.getErrorMessages(MaintenanceException())
                } else {
                    ErrorMapper.getErrorMessages(NoInternetException())
                }
                maintenanceData.setValue(LoadStatus.error(errorMessages))
            })
    }

}
