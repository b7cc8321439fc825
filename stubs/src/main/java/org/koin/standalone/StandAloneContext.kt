// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.standalone

import org.koin.core.Koin
import org.koin.core.KoinContext
import org.koin.dsl.module.Module

object StandAloneContext {
    @Volatile
    private var koin: Koin? = null

    /** Loads the modules into a new context, which replaces any earlier one (each Application start). */
    fun startKoin(list: List<Module>): Koin {
        val context = KoinContext()
        list.forEach { module -> module(context).definitions.forEach { context.instanceRegistry.declare(it) } }
        return Koin(context).also { koin = it; context.instanceRegistry.createEagerInstances() }
    }

    fun getKoin(): Koin = koin ?: throw IllegalStateException("Koin is not started: call startKoin first")
}
