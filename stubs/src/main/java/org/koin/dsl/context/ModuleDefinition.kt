// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.instance.BeanDefinition
import org.koin.core.instance.Definition
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import kotlin.reflect.KClass

class ModuleDefinition(
    val path: String = "",
    val createOnStart: Boolean = false,
    val override: Boolean = false,
    val koinContext: KoinContext
) {
    val definitions = ArrayList<BeanDefinition<*>>()

    /** One instance, made on first resolve and kept. */
    inline fun <reified T : Any> single(
        name: String = "", createOnStart: Boolean = false, override: Boolean = false,
        noinline definition: Definition<T>
    ) = provide(name, T::class, true, createOnStart || this.createOnStart, definition)

    /** A new instance on every resolve. */
    inline fun <reified T : Any> factory(
        name: String = "", createOnStart: Boolean = false, override: Boolean = false,
        noinline definition: Definition<T>
    ) = provide(name, T::class, false, false, definition)

    /** Resolves a dependency from the running context (at resolve time of the definition using it). */
    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = koinContext.get(name, null, parameters)

    /**
     * The override flags of the module and of each definition are never passed on here, so they
     * have no effect; Koin 1.0 uses them to permit replacing a definition.
     */
    fun <T : Any> provide(
        name: String, clazz: KClass<T>, single: Boolean, createOnStart: Boolean, definition: Definition<T>
    ): BeanDefinition<T> = BeanDefinition(name, clazz, single, createOnStart, definition).also { definitions += it }
}
