// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.Koin
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/** Starts Koin with the given modules (called from Application.onCreate). */
fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>): Koin =
    StandAloneContext.startKoin(modules)

/** Lazily resolves T from the running Koin context. */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { StandAloneContext.getKoin().koinContext.get<T>(name, scope, parameters) }
