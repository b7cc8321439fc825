package com.norteno.bannersapp.di

import org.koin.core.KoinContext
import org.koin.standalone.StandAloneContext

/**
 * Global access to the Koin context started in BannersApplication, for classes that Koin does not
 * build (repositories, interactors, ViewModels).
 */
object KoinHolder {
    /**
     * Looked up on every read rather than cached.
     */
    val koin: KoinContext get() = StandAloneContext.getKoin().koinContext

    /**
     * Resolution waits for the first read of the value, so a property can be declared before Koin
     * starts.
     */
    inline fun <reified T : Any> inject(name: String = ""): Lazy<T> = lazy { koin.get<T>(name) }
}
