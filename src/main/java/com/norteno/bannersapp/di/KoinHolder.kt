package com.norteno.bannersapp.di

import org.koin.core.KoinContext
import org.koin.standalone.StandAloneContext

/**
 * Global access to the Koin context started in BannersApplication, for classes that Koin does not
 * build (repositories, interactors, ViewModels). Each form that callers use returns the same context.
 */
object KoinHolder {
    val instance: KoinContext get() = koinContext()

    @get:JvmName("koinProperty")
    val koin: KoinContext get() = koinContext()

    fun koin(): KoinContext = koinContext()
    fun getKoin(): KoinContext = koinContext()
    fun get(): KoinContext = koinContext()
    fun getKoinContext(): KoinContext = koinContext()
    fun koinContext(): KoinContext = StandAloneContext.getKoin().koinContext

    inline fun <reified T : Any> inject(name: String = ""): Lazy<T> = lazy { koinContext().get<T>(name) }
}
