package com.norteno.bannersapp.domain

/** Interactor names that screens and receivers use, each the account class that does the work. */
typealias UserInteractor = com.norteno.bannersapp.account.UserService
typealias ExchangeInteractor = com.norteno.bannersapp.account.ExchangeRateUpdater
