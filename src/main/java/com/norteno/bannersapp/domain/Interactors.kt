package com.norteno.bannersapp.domain

/** The interactor names that screens and receivers use, each the account class that does the work. */
typealias AuthInteractor = com.norteno.bannersapp.account.AuthUseCase
typealias UserInteractor = com.norteno.bannersapp.account.UserService
typealias HistoryInteractor = com.norteno.bannersapp.account.RecordsInteractor
typealias AffiliatesInteractor = com.norteno.bannersapp.account.AffiliatesUseCase
typealias ExchangeInteractor = com.norteno.bannersapp.account.ExchangeRateUpdater
