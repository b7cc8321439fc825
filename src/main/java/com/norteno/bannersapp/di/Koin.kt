package com.norteno.bannersapp.di

import org.koin.core.KoinContext

/** The running Koin context, as a property. */
val koin: KoinContext get() = KoinHolder.koinContext()
