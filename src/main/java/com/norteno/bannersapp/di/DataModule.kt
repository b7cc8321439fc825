/*
 * Koin module declaring the app's interactors as singletons: each is created on its first get, and
 * the same instance is returned afterwards within the running Koin context. All are built with no
 * constructor arguments, so none receives its dependencies through Koin here.
 */
package com.norteno.bannersapp.di

import com.norteno.bannersapp.account.AffiliatesUseCase
import com.norteno.bannersapp.account.AuthUseCase
import com.norteno.bannersapp.account.BannerUseCase
import com.norteno.bannersapp.account.ExchangeRateUpdater
import com.norteno.bannersapp.account.MaintenanceInteractor
import com.norteno.bannersapp.account.QuestionnaireInteractor
import com.norteno.bannersapp.account.RecordsInteractor
import com.norteno.bannersapp.account.UserService
import com.norteno.bannersapp.account.WithdrawService
import org.koin.dsl.module.module

/**
 * The interactors that screens, services and receivers ask for.
 */
val dataModule = module {
    single { AuthUseCase() }
    single { UserService() }
    single { RecordsInteractor() }
    single { AffiliatesUseCase() }
    single { ExchangeRateUpdater() }
    single { MaintenanceInteractor() }
    single { QuestionnaireInteractor() }
    single { WithdrawService() }
    single { BannerUseCase() }
}
